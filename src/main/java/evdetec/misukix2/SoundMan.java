/*
 * Loads six short sounds from the assets into one SoundPool when constructed and plays them on
 * request. Each play reads the music stream's current volume index and passes it as both left and
 * right volume. Only the hurra stream ID is kept, so only that sound can be stopped, and dispose
 * releases the whole pool.
 */
package evdetec.misukix2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundMan {
	SoundPool soundPool;
	AudioManager audioManager;
	
	int ploppId;
	int explosionId;
	int flagId;
	int klickId;
	int hurraId;
	int plingId;
	int hurraStreamId;
	

	public SoundMan(Misukix activity) {
		// At most six streams play at once, all on the music stream.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC,  0);
		
		audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Lets the hardware volume keys change the music stream while this activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		// Each descriptor is closed right after load returns its sound ID.
		try {
			
			AssetFileDescriptor fd = activity.getAssets().openFd("plopp1.ogg");
			ploppId = soundPool.load(fd, 1);
			fd.close();
			fd = activity.getAssets().openFd("explo_v5.ogg");
			explosionId = soundPool.load(fd, 1);
			fd.close();
			fd = activity.getAssets().openFd("flag_v2.ogg");
			flagId = soundPool.load(fd, 1);
			fd.close();
			fd = activity.getAssets().openFd("klick.ogg");
			klickId = soundPool.load(fd, 1);
			fd.close();
			fd = activity.getAssets().openFd("hurra.ogg");
			hurraId = soundPool.load(fd, 1);
			fd.close();
			fd = activity.getAssets().openFd("pling.ogg");
			plingId = soundPool.load(fd, 1);
			fd.close();
		} catch(Exception ex) {
			// Any missing asset aborts construction.
			throw new RuntimeException("couldn't load sound(s)", ex);
		}
	}
	
	public void playPlopp() {
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Priorities differ per sound (klick 5, hurra and pling 4, flag 3, plopp 2, explosion 1);
		// loop 0 plays once.
		soundPool.play(ploppId, volume, volume, 2, 0, 0);
	}

	public void playFlag() {
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(flagId, volume, volume, 3, 0, 0);
	}
	
	public void playKlick() {
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(klickId, volume, volume, 5, 0, 0);
	}
	
	public void playExplosion() {
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(explosionId, volume, volume, 1, 0, 0);
	}
	
	public void playHurra() {
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		hurraStreamId = soundPool.play(hurraId, volume, volume, 4, 0, 0);
	}
	public void stopHurra() {
		soundPool.stop(hurraStreamId);
	}
	public void playPling() {
		float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(plingId, volume, volume, 4, 0, 0);
	}
	
	public void dispose() {
		// The pool cannot be used afterwards, which is why Misukix nulls its reference.
		soundPool.release();
	}
}
