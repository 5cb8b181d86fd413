/*
 * Plays one PCM byte buffer through a small pool of streaming AudioTrack slots, so a new play can
 * start on another slot while an earlier one is still sounding. initPara must run first: it sets
 * the format, the slot count, one listener per slot and the write size. play picks a slot, builds
 * its track if needed and writes the first chunk. For data longer than one chunk, that slot's
 * listener writes the rest on each periodic notification, then releases the track at the end and
 * plays again when looping is on.
 */
package net.ixsafen.forever;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.Arrays;

public class AudioPlayer
{
/**
 * One track per slot. It is created lazily in play and set back to null when released, which frees
 * the slot.
 */
private AudioTrack[] audioTrack = null;
private int sample_rate_audio;
private int channel,audio_format, channel_num = 1;
private AudioPlayerListener[] listener;

private byte[] data = null;
//将最后一帧数据填充后write
private byte[] data_last_frame = null;
private boolean loop = false;
/**
 * length is the byte size of data, and buffer_size is the byte size of each track buffer and of
 * the first write. encode_size is bytes per sample and channel_count is samples per frame.
 */
private int length = 0,buffer_size = 0,encode_size = 0,channel_count = 0;
private int cur_channel = 0;

/**
 * An encoding of 0xD0 selects 16-bit PCM and any other value selects 8-bit. A channels value of 1
 * selects mono and any other value selects stereo.
 */
public void initPara(int _channel_num, int sample_rate, int encoding, int channels, int len)
{
	sample_rate_audio = sample_rate;
	channel_num = _channel_num;
	listener = new AudioPlayerListener[channel_num];
	for(int i = 0; i < channel_num; ++i)
	{
		listener[i] = new AudioPlayerListener(i);
	}
	length = len;
	
	data = new byte[length];
	
	if(encoding == 0xD0)
	{
		audio_format = AudioFormat.ENCODING_PCM_16BIT;
		encode_size = 2;
	}
	else {
		audio_format = AudioFormat.ENCODING_PCM_8BIT;
		encode_size = 1;
	}
	if(channels == 1)
	{
		channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		channel_count = 1;
	}
	else {
		channel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		channel_count = 2;
	}
	try
	{
		// This is twice the platform minimum, so a minimum of 4096 gives 8192. The zero-padded
		// buffer below has the same size.
		buffer_size = AudioTrack.getMinBufferSize(sample_rate_audio,channel, audio_format)*2;
		audioTrack = new AudioTrack[channel_num];
		data_last_frame = new byte[buffer_size];
		Arrays.fill(data_last_frame, (byte)0);
		
	}
	catch (IllegalArgumentException e)
	{
	}
}

/**
 * Only 1 and 0 change the flag. Any other value leaves it as it was.
 */
public void setLoop(int loop)
{
	if(loop == 1)this.loop = true;
	else if(loop == 0)this.loop = false;
}

public void play()
{
	try
	{
		if(audioTrack[cur_channel] != null)
			audioTrack[cur_channel].getPlayState(); 
		
		//当前音轨已被占用时切换到下一个音轨
		if(audioTrack[cur_channel] != null)
		{
			// Slots are used in round robin, so with 3 slots, slot 2 moves on to slot 0.
			cur_channel = (++cur_channel % channel_num);
		}
		
		if(audioTrack[cur_channel] == null)
		{
			audioTrack[cur_channel] = new AudioTrack(android.media.AudioManager.STREAM_MUSIC,  
					sample_rate_audio,  
					channel,  
					audio_format,   
					buffer_size,  
					AudioTrack.MODE_STREAM); 
			audioTrack[cur_channel].setStereoVolume(10.0f, 10.0f);
		}
		
		listener[cur_channel].play_head_pos = 0;
		// A slot that is already streaming keeps going. Its read position was just reset, so it
		// restarts from the start of data.
		if(listener[cur_channel].started == true)return;
		byte[] t_data = data;
		// Data that fits in one buffer is copied into the padded buffer and written once, with no
		// listener.
		if(data.length <= buffer_size)
		{
			System.arraycopy(data, 0, data_last_frame, 0, data.length);
			t_data = data_last_frame;
		}
		else
		{
			listener[cur_channel].started = true;
			//接收回调
			audioTrack[cur_channel].setPlaybackPositionUpdateListener(listener[cur_channel]);
			//设置通知周期
			audioTrack[cur_channel].setPositionNotificationPeriod(buffer_size/(encode_size*2*channel_count));
		}
		audioTrack[cur_channel].play();//开始播放
		//开始播放时，也需要write一次数据，否则会少更新一个buffer的audio
		
		audioTrack[cur_channel].write(t_data, listener[cur_channel].play_head_pos, buffer_size);
		listener[cur_channel].play_head_pos += buffer_size;
	}
	catch(Exception e)
	{
	}
}

/**
 * Does nothing unless the current slot is streaming. Otherwise it releases and nulls every slot
 * that holds a track, so the next play() builds new tracks.
 */
public void pause()
{
	try
	{
		if(listener[cur_channel].started == false)return;
		
		
		for(int i = 0;i < channel_num; ++i)
		{
			if(audioTrack[i] != null)
			{
				audioTrack[i].stop();
				audioTrack[i].setPlaybackPositionUpdateListener(null);
				audioTrack[i].release();
				audioTrack[i] = null;
			}
			listener[i].started = false;
		}
		
	}
	catch(Exception e)
	{
	}
}

public void release()
{
	try
	{
		
		for(int i = 0;i < channel_num; ++i)
		{
			if(audioTrack[i] != null)
			{
				pause();
				// pause() may already have released and nulled every slot.
				if(audioTrack[i] != null)
					audioTrack[i].release(); 
				listener[i] = null;
			}
		}
		
		data_last_frame = null;
		data = null;
	}
	catch(Exception e)
	{
	}
}


private class AudioPlayerListener implements AudioTrack.OnPlaybackPositionUpdateListener
{
	public int byte_write,play_head_pos = 0;
	private int lis_id;
	public boolean started = false;
	public AudioPlayerListener(int _lis_id)
	{
		lis_id = _lis_id;
	}
	
	@Override
	public void onMarkerReached(AudioTrack track) {
	}
	/**
	 * Each notification writes one period of bytes from play_head_pos. With length 10000,
	 * byte_write 4096 and play_head_pos 8192, bytes_left is 1808, so those bytes are copied into
	 * the zeroed padded buffer and written from offset 0. On the next call bytes_left is below
	 * zero, so the track is released and, if looping, play starts again.
	 */
	@Override
	public void onPeriodicNotification(AudioTrack track) {
		
		int frames = 0;
		try
		{
			frames = track.getPositionNotificationPeriod();
		}
		catch(Exception e)
		{
		}
		byte_write = frames * encode_size * channel_count;
		if(play_head_pos < 0)
		{
			play_head_pos = 0;
		}
		int t_play_head_pos = play_head_pos;
		int bytes_left = length - t_play_head_pos;
		byte[] t_byte = data;
		
		int t_pos = t_play_head_pos;
		int t_size = byte_write;
		
		if(bytes_left > 0)
		{
			if(bytes_left < byte_write)
			{
				Arrays.fill(data_last_frame, (byte)0);
				System.arraycopy(data, t_play_head_pos, data_last_frame, 0, bytes_left);
				t_byte = data_last_frame;
				t_pos = 0;
			}
		}
		
		if(bytes_left <= 0)
		{
			
			try
			{
				//执行主动释放
				if(started == true)
				{
					audioTrack[lis_id].stop();
					audioTrack[lis_id].setPlaybackPositionUpdateListener(null);
					audioTrack[lis_id].release();
					audioTrack[lis_id] = null;
					started = false;
				}
			}
			catch(Exception e)
			{
			}
			
			if(loop)
			{
				play();
			}
		}
		else
		{
			try
			{
				track.write(t_byte, t_pos, t_size);
				play_head_pos += byte_write;
			}
			catch(Exception e)
			{
			}
		}
	}
}
}
