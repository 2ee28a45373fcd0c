package com.garridex.pinesweeper.awt;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.garridex.pinesweeper.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
	
	//Define some variables
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static AudioManager  mAudioManager;
	private static Context mContext;
	
	private SoundManager() {
		
	}
	
	
	public static synchronized SoundManager getInstance() {
		
		if(_instance == null) {
			//Check if instance is already created for this class
			_instance = new SoundManager();
		}
		return _instance;
	}
	
	/**
	 * Must run before any other method here, since they all use the pool, the maps and the audio
	 * manager set up here.
	 */
	public static void initSounds(Context theContext) {
		
		mContext = theContext;
		//Soundpool of up to 4 simultaneous streams
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mStreamIDs = new SparseIntArray();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE); 
		loadSounds();
	}
	
	/* The indexed list of the sounds */
	private static Map<Integer, Integer> mSoundPoolMap;
	
	/* The stream of each looped sound, by index */
	private static SparseIntArray mStreamIDs;
	
	public static void addSound(int index, int SoundID)
	{
		// Maps our index to the sample id that SoundPool.load returns; loading finishes
		// asynchronously, so the sample may not be playable yet.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}
	
	
	/**
	 * loadSounds(VOID)
	 * Desc: Loads the sounds from the @RES directory by indexes
	 * (1 = background loop, 2 = timber, 3 = whack).
	 */	
	public static void loadSounds() {
		addSound(1, R.raw.loop);
		addSound(2, R.raw.timber);
		addSound(3, R.raw.whack);
		
		//Start the background loop once its sample has loaded
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if(sampleId == 1) {
					getInstance().playLoopedSound(1);
				}
			}
		});
		
	}
	
	/**
	 * Plays the sound once at the current music stream volume.
	 */
	public static void playSound(int index, float speed)
	{
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Volume as a fraction of the music stream's maximum: 7 of 15 gives about 0.47.
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The map lookup is unboxed, so an index never added throws a NullPointerException.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed);
	}
	
	
	/**
	 * Plays the sound once at normal speed.
	 */
	public static void playSound(int index)
	{
		playSound(index, 1.0f);
	}
	
	public void playLoopedSound(int index)
	{
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A loop value of -1 repeats forever; the stream id is kept so stopSound can end it.
		mStreamIDs.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f));
	}
	
	/**
	 * Stops the looped sound with the given index.
	 */
	public static void stopSound(int index) {
		// If no looped stream was stored for the index, SparseIntArray gives 0.
		mSoundPool.stop(mStreamIDs.get(index));
	}
	
	/**
	 * The managed sounds are cleaned up.
	 */
	public static void cleanup()
	{
		// After cleanup, initSounds must run again before any sound is played or stopped.
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
	}
}
