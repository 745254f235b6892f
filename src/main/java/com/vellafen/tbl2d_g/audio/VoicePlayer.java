/*
 * Chooses a voice clip and a matching model motion for the current character or scene, starts the
 * motion, then loads and plays the clip. Most play methods follow one path: draw a random number,
 * reduce it with a modulo to a range, turn it into a two-digit file suffix with twoDigits, and use
 * the draw or an offset of it as an index into one of the motion controller's lists. They then
 * spin until startMotion accepts, and play audio only if soundPlayer exists. GameSettings supplies
 * character, scene, previousCharacter, first-time flags and collected items, and some of these are
 * written back. playSequence instead walks the sequence list with sceneManager.sequenceIndex as
 * its cursor and hands two-way choices to ChoiceListener through a dialog. setContext must run
 * before any method that builds a player, a dialog or an Activity cast.
 */
package com.vellafen.tbl2d_g.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.vellafen.tbl2d_g.character.view.CharacterRenderer;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class VoicePlayer implements LayoutConstants
{
	/**
	 * Set only through setContext. It builds AudioPlayer instances and the choice dialog, and
	 * playSequence casts it to Activity.
	 */
	private Context context;
	/**
	 * May be null. Most play methods then skip the audio but still run the motion. playActionVoice
	 * and playAlarmVoice create a player on demand, while release, playSequence and playHourChime
	 * call it without a check.
	 */
	AudioPlayer soundPlayer;
	/**
	 * One generator is shared by every draw. Each method takes nextInt(150, 200 or 300) and
	 * reduces it with %, so small ranges are not always equally likely.
	 */
	private Random random = new Random();
	/**
	 * The settings singleton. character and scene are read on each call. previousCharacter, the
	 * first-time flags and the collected items are also written here.
	 */
	private GameSettings gameData;
	/**
	 * Entries for playSequence are String event ids, Integer unlock markers and ArrayList choice
	 * entries, indexed by sceneManager.sequenceIndex.
	 */
	public ArrayList sequence;
	/**
	 * Shared by all ids of playActionVoice and not reset when the id changes, so a call with a new
	 * id starts at whatever step the last line reached.
	 */
	public int sequenceStep = 0;
	/**
	 * Pads to at least two digits, so 3 gives "03" and 12 gives "12". Any value of 100 or more
	 * would give three digits.
	 */
	private DecimalFormat twoDigits = new DecimalFormat("00");
	/**
	 * Holds the most recent choice dialog so release can cancel it. Each showChoiceDialog call
	 * replaces it.
	 */
	private AlertDialog dialog;

	/**
	 * Only fetches the settings singleton. context and soundPlayer stay null until setContext and
	 * initSoundPlayer or resetSoundPlayer run.
	 */
	public VoicePlayer(CharacterRenderer renderer)
	{
		this.gameData = GameSettings.getInstance();
		
	}
 
	/**
	 * Must come before initSoundPlayer, resetSoundPlayer, the fallback in playActionVoice,
	 * showChoiceDialog and the Activity casts in playSequence, because all of them read this
	 * field.
	 */
	public void setContext(Context contextParam)
	{
		this.context = contextParam;
	}	
	
	/**
	 * Cancels any open dialog first, then stops and releases the player, then nulls it so the null
	 * checks in later play calls skip audio. soundPlayer must be non-null on entry.
	 */
	public void release()
	{
		if (this.dialog != null)
		{
			this.dialog.cancel();
		}
		soundPlayer.stopPlayback();
		soundPlayer.release();
		soundPlayer = null;
	}
	
	/**
	 * Always builds a fresh player from this.context and replaces the current reference.
	 */
	public void initSoundPlayer()
	{
		this.soundPlayer = new AudioPlayer(this.context);
	}
	
	/**
	 * After this call a player exists and is stopped. A missing one is created first, so
	 * stopPlayback never sees null.
	 */
	public void resetSoundPlayer()
	{
		if (this.soundPlayer == null)
		{
			this.soundPlayer = new AudioPlayer(this.context);
		}
		this.soundPlayer.stopPlayback();
	}
	
	/**
	 * Picks a menu line from the character and the pressed id, starts the matching actMotions
	 * entry, then loads the line and queues intent on the player. The wait on startMotion spins on
	 * the calling thread with no limit on tries. If soundPlayer is null, only the motion runs and
	 * intent is never queued.
	 */
	public void playMenuVoice(int id, Intent intent, CharacterRenderer renderer)
	{
		// If the character or id has no case, file stays "" and number stays 0. actMotions entry 0
		// then starts with an empty file name.
		String file = "";
		int number = 0;
		switch(gameData.character)
		{
			case 0:
				// Character 0 in scene 0 has its own trial set: id 2 gives trial_menu_01, id 5
				// gives trial_menu_02 and id 1 gives all_menu_01, with actMotions 0, 1 and 2.
				if (gameData.scene == 0)
				{
					if (id == 2)
					{
						file = "tig_trial_menu_01.wav";
						number = 0;
					}
					else if (id == 5)
					{
						file = "tig_trial_menu_02.wav";
						number = 1;
					}
					else if (id == 1)
					{
						file = "tig_all_menu_01.wav";
						number = 2;
					}
				}
				else
				{
					if (id == 1)
					{
						file = "tig_all_menu_01.wav";
						number = 0;
					}
					else if (id == 2)
					{
						file = "tig_all_menu_02.wav";
						number = 1;
					}
					else if (id == 3)
					{
						file = "tig_all_menu_03.wav";
						number = 2;
					}
					else if (id == 4)
					{
						file = "tig_all_menu_06.wav";
						number = 5;
					}
					else if (id == 5)
					{
						// 300 is divisible by 6, so draws 0 to 5 each come up 50 times in 300.
						// Draws 0 to 2 give change_01 to 03 with actMotions 4 to 6, draw 3 gives
						// menu_05 with 4, and draws 4 and 5 give character_50 and 51 with 12 and
						// 13.
						number = random.nextInt(300);
						number = number%6;
						if (number < 3)
						{
							// For example, draw 2 formats 3 as "03", giving
							// "tig_all_change_03.wav", and then becomes actMotions index 6.
							file = "tig_all_change_" + twoDigits.format(number+1) + ".wav";
							number = number + 4;
						}
						else if (number == 3)
						{
							file = "tig_all_menu_05.wav";
							number = 4;
						}
						else if (number == 4)
						{
							file = "tig_all_character_50.wav";
							number = 12;
						}
						else if (number == 5)
						{
							file = "tig_all_character_51.wav";
							number = 13;
						}
					}
				}
				break;
				
			case 1:
				if (id == 1)
				{
					file = "bun_all_menu_01.wav";
					number = 0;
				}
				else if (id == 2)
				{
					file = "bun_all_menu_02.wav";
					number = 1;
				}
				else if (id == 3)
				{
					file = "bun_all_menu_03.wav";
					number = 2;
				}
				else if (id == 4)
				{
					file = "bun_all_menu_06.wav";
					number = 5;
				}
				else if (id == 5)
				{
					// Same split as character 0, but the change lines are 04 to 06 with actMotions
					// 7 to 9. Draw 1 gives "bun_all_change_05.wav" and motion 8.
					number = random.nextInt(300);
					number = number%6;
					if (number < 3)
					{
						file = "bun_all_change_" + twoDigits.format(number+4) + ".wav";
						number = number + 7;
					}
					else if (number == 3)
					{
						file = "bun_all_menu_05.wav";
						number = 4;
					}
					else if (number == 4)
					{
						file = "bun_all_character_50.wav";
						number = 12;
					}
					else if (number == 5)
					{
						file = "bun_all_character_51.wav";
						number = 13;
					}
				}
				break;
				
			case 2:
				if (id == 1)
				{
					file = "iva_all_menu_01.wav";
					number = 0;
				}
				else if (id == 2)
				{
					file = "iva_all_menu_02.wav";
					number = 1;
				}
				else if (id == 3)
				{
					file = "iva_all_menu_03.wav";
					number = 2;
				}
				else if (id == 6)
				{
					// Only characters 2 and 3 answer to id 6, with menu_04 and actMotions 3.
					file = "iva_all_menu_04.wav";
					number = 3;
				}
				else if (id == 4)
				{
					file = "iva_all_menu_06.wav";
					number = 5;
				}
				else if (id == 5)
				{
					// 150 = 13 * 11 + 7, so draws 0 to 6 come up 14 times and draws 7 to 10 come
					// up 13 times. Draws 0-2 give change_01-03 with motions 6-8. Draws 3-5 give
					// change_07-09 with 12-14. Draws 6-8 give change_13-15 with 18-20. Draws 9 and
					// 10 give character_50 and 51 with 24 and 25.
					number = random.nextInt(150);
					number = number%11;
					if (number < 3)
					{
						file = "iva_all_change_" + twoDigits.format(number+1) + ".wav";
						number = number + 6;
					}
					else if (number < 6)
					{
						file = "iva_all_change_" + twoDigits.format(number+4) + ".wav";
						number = number + 9;
					}
					else if (number < 9)
					{
						// 0x7 adds 7, so draw 6 gives change_13, and 0x29 below adds 41, so draw 9
						// gives character_50.
						file = "iva_all_change_" + twoDigits.format(number+0x7) + ".wav";
						number = number + 12;
					}
					else
					{
						file = "iva_all_character_" + twoDigits.format(number+0x29) + ".wav";
						number = number + 15;
					}
				}
				break;
				
			case 3:
				if (id == 1)
				{
					file = "kei_all_menu_01.wav";
					number = 0;
				}
				else if (id == 2)
				{
					file = "kei_all_menu_02.wav";
					number = 1;
				}
				else if (id == 3)
				{
					file = "kei_all_menu_03.wav";
					number = 2;
				}
				else if (id == 6)
				{
					file = "kei_all_menu_04.wav";
					number = 3;
				}
				else if (id == 4)
				{
					file = "kei_all_menu_06.wav";
					number = 5;
				}
				else if (id == 5)
				{
					// Uses the same bands and offsets as character 2, so actMotions needs at least
					// 26 entries for either character.
					number = random.nextInt(150);
					number = number%11;
					if (number < 3)
					{
						file = "kei_all_change_" + twoDigits.format(number+1) + ".wav";
						number = number + 6;
					}
					else if (number < 6)
					{
						file = "kei_all_change_" + twoDigits.format(number+4) + ".wav";
						number = number + 9;
					}
					else if (number < 9)
					{
						file = "kei_all_change_" + twoDigits.format(number+0x7) + ".wav";
						number = number + 12;
					}
					else
					{
						file = "kei_all_character_" + twoDigits.format(number+0x29) + ".wav";
						number = number + 15;
					}
				}
				break;
		}
		
		// retry until the model accepts the motion
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().actMotions.get(number), file));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.queueIntent(intent);
		}
	}
	
	/**
	 * Plays one part of a multi-part line per call. sequenceStep picks the part and goes up after
	 * each play. When the id has no part for the current step, the step resets to 0 and nothing
	 * plays, so the next call starts the line again. Characters 0 and 1 answer to ids 9 to 12, and
	 * characters 2 and 3 to ids 0 to 3. pictureVoice is not read.
	 */
	public void playActionVoice(int id, boolean pictureVoice)
	{
		// For a character outside 0 to 3, or an id with no case, file stays "". sequenceStep still
		// goes up and an empty name is loaded and played.
		String file = "";
		if (gameData.character == 0)
		{
			switch (id)
			{
				case 9:
					if (this.sequenceStep == 0)
					{
						file = "tig_k18.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "tig_k19.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
				case 10:
					if (this.sequenceStep == 0)
					{
						file = "tig_l18.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "tig_l19.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
				case 11:
					if (this.sequenceStep == 0)
					{
						file = "tig_i19.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "tig_i20.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
				case 12:
					if (this.sequenceStep == 0)
					{
						file = "tig_j17.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "tig_j18.wav";
					}
					else if (this.sequenceStep == 2)
					{
						file = "tig_j19.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
			}
		}
		else if (gameData.character == 1)
		{
			switch (id)
			{
				case 9:
					if (this.sequenceStep == 0)
					{
						file = "bun_k17.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "bun_k18.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
				case 10:
					if (this.sequenceStep == 0)
					{
						file = "bun_l19.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "bun_l20.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
				case 11:
					if (this.sequenceStep == 0)
					{
						file = "bun_i16.wav";
					}
					else if (this.sequenceStep == 1)
					{
						file = "bun_i17.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
				case 12:
					// Character 1's id 12 has a single part, so every second call is a silent
					// reset.
					if (this.sequenceStep == 0)
					{
						file = "bun_j20.wav";
					}
					else
					{
						this.sequenceStep = 0;
						return;
					}
					break;
			}
		}
		else if (gameData.character == 2)
		{
			switch (id)
			{
			case 0:
				if (this.sequenceStep == 0)
				{
					file = "iva_a22.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			case 1:
				if (this.sequenceStep == 0)
				{
					file = "iva_b17.wav";
				}
				else if (this.sequenceStep == 1)
				{
					file = "iva_b18.wav";
				}
				else if (this.sequenceStep == 2)
				{
					file = "iva_b19.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			case 2:
				if (this.sequenceStep == 0)
				{
					file = "iva_c17.wav";
				}
				else if (this.sequenceStep == 1)
				{
					file = "iva_c18.wav";
				}
				else if (this.sequenceStep == 2)
				{
					file = "iva_c19.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			case 3:
				if (this.sequenceStep == 0)
				{
					file = "iva_d16.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			}
		}
		else if (gameData.character == 3)
		{
			switch (id)
			{
			case 0:
				if (this.sequenceStep == 0)
				{
					file = "kei_a20.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			case 1:
				if (this.sequenceStep == 0)
				{
					file = "kei_b20.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			case 2:
				if (this.sequenceStep == 0)
				{
					file = "kei_c17.wav";
				}
				else if (this.sequenceStep == 1)
				{
					file = "kei_c18.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			case 3:
				if (this.sequenceStep == 0)
				{
					file = "kei_d19.wav";
				}
				else
				{
					this.sequenceStep = 0;
					return;
				}
				break;
			}
		}
		// Incremented before playback, so the next call picks the following part. For character 0
		// with id 12, calls give j17, j18 and j19, then a silent reset call, then j17 again.
		sequenceStep++;
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
		else
		{
			// The only on-demand player here is built from this.context, so setContext must have
			// run.
			this.soundPlayer = new AudioPlayer(this.context);
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
	
	/**
	 * Does nothing in scene 0. number first picks the file and then serves as the actMotions
	 * index. For characters 2 and 3, the pick also depends on previousCharacter, which is then set to
	 * the current scene, so the next call keys off this one. Characters 0 and 1 leave
	 * previousCharacter alone.
	 */
	public void playRandomVoice(CharacterRenderer renderer)
	{
		if (gameData.scene != 0)
		{
			String file = "";
			// 150 is divisible by 5, so each of the draws 0 to 4 comes up 30 times.
			int number = random.nextInt(150);
			number = number % 5;
			switch (gameData.character)
			{
				case 0:
					// Draws 0 to 2 give change_04 to 06 with actMotions 9 to 11. Draws 3 and 4
					// give character_52 and 53, since 0x31 adds 49, with actMotions 14 and 15,
					// since 0xB adds 11.
					if (number < 3)
					{
						file = "tig_all_change_" + twoDigits.format(number+4) + ".wav";
						number = number + 9;
					}
					else
					{
						file = "tig_all_character_" + twoDigits.format(number+0x31) + ".wav";
						number = number + 0xB;
					}
					break;
					
				case 1:
					if (number < 3)
					{
						// Draws 0 to 2 give change_01 to 03 with actMotions 6 to 8. Draws 3 and 4
						// give character_52 and 53 with 14 and 15.
						file = "bun_all_change_" + twoDigits.format(number+1) + ".wav";
						number = number + 6;
					}
					else
					{
						file = "bun_all_character_" + twoDigits.format(number+0x31) + ".wav";
						number = number + 0xB;
					}
					break;
					
				case 2:
					// This second draw replaces the first and keeps the same 0 to 4 range.
					number = random.nextInt(150);
					number = number % 5;
					// If previousCharacter is 0, draws 0-2 give change_04-06 with motions 9-11. If
					// 1, they give change_10-12 with 15-17. If 3, they give change_16-18 with
					// 21-23. Draws 3 and 4 give character_52 and 53 with 26 and 27. Any other
					// previousCharacter leaves file "" and uses the raw draw 0 to 4 as the index.
					if (gameData.previousCharacter == 0)
					{
						if (number < 3)
						{
							file = "iva_all_change_" + twoDigits.format(number+4) + ".wav";
							number = number + 9;
						}
						else
						{
							file = "iva_all_character_" + twoDigits.format(number+0x31) + ".wav";
							number = number + 0x17;
						}
					}
					else if (gameData.previousCharacter == 1)
					{
						if (number < 3)
						{
							file = "iva_all_change_" + twoDigits.format(number+10) + ".wav";
							number = number + 0xF;
						}
						else
						{
							file = "iva_all_character_" + twoDigits.format(number+0x31) + ".wav";
							number = number + 0x17;
						}
					}
					else if (gameData.previousCharacter == 3)
					{
						if (number < 3)
						{
							file = "iva_all_change_" + twoDigits.format(number+16) + ".wav";
							number = number + 0x15;
						}
						else
						{
							file = "iva_all_character_" + twoDigits.format(number+0x31) + ".wav";
							number = number + 0x17;
						}
					}
					// previousCharacter becomes 2 here. A second call in a row with character 2
					// therefore matches none of the branches above and takes the empty-file path.
					gameData.previousCharacter = gameData.character;
					break;
					
				case 3:
					number = random.nextInt(150);
					number = number % 5;
					// If previousCharacter is 0, draws 0-2 give change_04-06 with motions 8-10. If
					// 1, they give change_10-12 with 14-16. If 2, they give change_16-18 with
					// 20-22. Draws 3 and 4 give character_52 and 53 with 25 and 26.
					if (gameData.previousCharacter == 0)
					{
						if (number < 3)
						{
							file = "kei_all_change_" + twoDigits.format(number+4) + ".wav";
							number = number + 8;
						}
						else
						{
							file = "kei_all_character_" + twoDigits.format(number+0x31) + ".wav";
							number = number + 0x16;
						}
					}
					else if (gameData.previousCharacter == 1)
					{
						if (number < 3)
						{
							file = "kei_all_change_" + twoDigits.format(number+10) + ".wav";
							number = number + 0xE;
						}
						else
						{
							file = "kei_all_character_" + twoDigits.format(number+0x31) + ".wav";
							number = number + 0x16;
						}
					}
					else if (gameData.previousCharacter == 2)
					{
						if (number < 3)
						{
							file = "kei_all_change_" + twoDigits.format(number+16) + ".wav";
							number = number + 0x14;
						}
						else
						{
							file = "kei_all_character_" + twoDigits.format(number+0x31) + ".wav";
							number = number + 0x16;
						}
					}
					// previousCharacter becomes 3, so the next call with character 3 matches no
					// branch unless another character has been shown in between.
					gameData.previousCharacter = gameData.character;
					break;
			}
			// Without a motion controller, neither the motion nor the audio plays.
			if (renderer.getMotionController() != null)
			{
				while (!renderer.getMotionController().startMotion(renderer.getMotionController().actMotions.get(number), file));
				if (this.soundPlayer != null)
				{
					this.soundPlayer.loadAudio(file);
					this.soundPlayer.play();
				}
			}
		}
	}
	
	/**
	 * Picks an idle line for the current scene. The draw doubles as the leaveMotions index, so the
	 * list needs as many entries as the scene's range, which is 30 for scenes 11 to 18.
	 * startMotion gets an empty string instead of the file name. Scenes without a case get an
	 * empty file and motion 0.
	 */
	public void playAloneVoice(CharacterRenderer renderer, boolean ignore)
	{
		String file = "";
		int number = 0;
		// Scene numbers choose the file prefix. Scenes 1-4, 11 and 12 use tig, scenes 5-8, 13 and
		// 14 use bun, scenes 15 and 16 use iva, and scenes 17 and 18 use kei, with scene 0 as the
		// tig trial scene. Scenes 9 and 10 have no case in any scene-keyed method.
		switch (gameData.scene)
		{
			case 1:
				// 300 = 23 * 13 + 1, so draw 0 comes up 24 times and the rest 23. Draws 0 to 9
				// give apo_alone_01 to 10, and draws 10 to 12 give trial_alone_01 to 03 through
				// number - 9. All use leaveMotions 0 to 12.
				number = random.nextInt(300);
				number = number % 13;
				if (number < 0xA)
				{
					file = "tig_apo_alone_" + twoDigits.format(number+1) + ".wav";
				}
				else
				{
					file = "tig_trial_alone_" + twoDigits.format(number-9) + ".wav";
				}
				break;

			case 0:
				// Scene 0 offers three trial lines. 300 is divisible by 3, so each comes up 100
				// times.
				number = random.nextInt(300);
				number = number % 3;
				file = "tig_trial_alone_" + twoDigits.format(number+1) + ".wav";
				break;

			case 2:
				number = random.nextInt(300);
				number = number % 20;
				file = "tig_tra_alone_" + twoDigits.format(number+1) + ".wav";
				break;

			case 3:
				number = random.nextInt(300);
				number = number % 20;
				file = "tig_roo_alone_" + twoDigits.format(number+1) + ".wav";
				break;

			case 4:
				number = random.nextInt(300);
				number = number % 20;
				file = "tig_bar_alone_" + twoDigits.format(number+1) + ".wav";
				break;

			case 5:
				number = random.nextInt(300);
				// Scene 5 has 10 lines, while scenes 2 to 4 and 6 to 8 have 20, so leaveMotions
				// needs 20 entries for those scenes.
				number = number % 10;
				file = "bun_apo_alone_" + twoDigits.format(number+1) + ".wav";
				break;

			case 6:
				number = random.nextInt(300);
				number = number % 20;
				file = "bun_tra_alone_" + twoDigits.format(number+1) + ".wav";
				break;

			case 7:
				number = random.nextInt(300);
				number = number % 20;
				file = "bun_roo_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 8:
				number = random.nextInt(300);
				number = number % 20;
				file = "bun_tow_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 11:
				number = random.nextInt(300);
				number = number % 30;
				file = "tig_oril_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 12:
				number = random.nextInt(300);
				number = number % 30;
				file = "tig_por_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 13:
				number = random.nextInt(300);
				number = number % 30;
				file = "bun_str_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 14:
				number = random.nextInt(300);
				number = number % 30;
				file = "bun_ska_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 15:
				number = random.nextInt(300);
				number = number % 30;
				file = "iva_aca_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 16:
				number = random.nextInt(300);
				number = number % 30;
				file = "iva_tra_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 17:
				number = random.nextInt(300);
				number = number % 30;
				file = "kei_par_alone_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 18:
				number = random.nextInt(300);
				number = number % 30;
				file = "kei_tra_alone_" + twoDigits.format(number+1) + ".wav";
				break;
		}
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().leaveMotions.get(number), ""));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
	
	/**
	 * Acts only while visible. id is both the noticeMotions index and one less than the file
	 * suffix, so id 0 plays signal_01. Scene 0 returns before any motion, and scenes without a
	 * case start the motion with an empty file name.
	 */
	public void playSignalVoice(CharacterRenderer renderer, boolean visible, int id)
	{
		if (visible)
		{
			String file = "";
			// Scenes 9 and 10 fall through with file "" but still start noticeMotions entry id.
			switch (gameData.scene)
			{
				case 0:
					return;
					
				case 1:
					// For example, id 4 in scene 1 loads "tig_apo_signal_05.wav" and starts
					// noticeMotions entry 4.
					file = "tig_apo_signal_" + twoDigits.format(id+1) + ".wav";
					break;
				
				case 2:
					file = "tig_tra_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 3:
					file = "tig_roo_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 4:
					file = "tig_bar_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 5:
					file = "bun_apo_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 6:
					file = "bun_tra_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 7:
					file = "bun_roo_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 8:
					file = "bun_tow_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 11:
					file = "tig_oril_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 12:
					file = "tig_por_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 13:
					file = "bun_str_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 14:
					file = "bun_ska_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 15:
					file = "iva_aca_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 16:
					file = "iva_tra_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 17:
					file = "kei_par_signal_" + twoDigits.format(id+1) + ".wav";
					break;
					
				case 18:
					file = "kei_tra_signal_" + twoDigits.format(id+1) + ".wav";
					break;
			}
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().noticeMotions.get(id), file));
			if (this.soundPlayer != null)
			{
				this.soundPlayer.loadAudio(file);
				this.soundPlayer.play();
			}
		}
	}
	
	/**
	 * snooze comes from the ALARM_PARAM preferences and is 0 when unset. number picks the file and
	 * then the universalMotions index. A new player is built from the context argument, not
	 * this.context. showSnoozeAlarm runs on every path, so sceneManager must be non-null even when
	 * renderer is null.
	 */
	public void playAlarmVoice(Live2DSceneManager sceneManager, Context context, CharacterRenderer renderer)
	{
		String file = "";
		// 150 = 37 * 4 + 2, so draws 0 and 1 come up 38 times and draws 2 and 3 come up 37.
		int number = random.nextInt(150) % 4;
		int snooze = context.getSharedPreferences("ALARM_PARAM", 0).getInt("snooze", 0);
		switch (gameData.character)
		{
			case 0:
				// With snooze set, draws 0 to 3 give alarm_01 to 04 with universalMotions 7 to 10.
				// Without it, draws 0 and 1 give alarm_01 and 02 with 7 and 8, and draws 2 and 3
				// give alarm_05 and 06 with 11 and 12.
				if (snooze != 0)
				{
					file = "tig_all_alarm_" + twoDigits.format(number+1) + ".wav";
					number = number + 7;
				}
				else if (number < 2)
				{
					file = "tig_all_alarm_" + twoDigits.format(number+1) + ".wav";
					number = number + 7;
				}
				else
				{
					file = "tig_all_alarm_" + twoDigits.format(number+3) + ".wav";
					number = number + 9;
				}
				break;
				
			case 1:
				if (snooze != 0)
				{
					file = "bun_all_alarm_" + twoDigits.format(number+1) + ".wav";
					number = number + 7;
				}
				else if (number < 2)
				{
					file = "bun_all_alarm_" + twoDigits.format(number+1) + ".wav";
					number = number + 7;
				}
				else
				{
					file = "bun_all_alarm_" + twoDigits.format(number+3) + ".wav";
					number = number + 9;
				}
				break;
				
			case 2:
				// Characters 2 and 3 redraw 0 or 1. Here snooze gives alarm_03 or 04 with motions
				// 7 or 8, and no snooze gives alarm_05 or 06 with 9 or 10.
				number = random.nextInt(150);
				number = number % 2;
				if (snooze != 0)
				{
					file = "iva_all_alarm_" + twoDigits.format(number+0x3) + ".wav";
					number = number + 7;
				}
				else
				{
					file = "iva_all_alarm_" + twoDigits.format(number+5) + ".wav";
					number = number + 9;
				}
				break;
				
			case 3:
				number = random.nextInt(150);
				number = number % 2;
				if (snooze != 0)
				{
					// With snooze, draw 0 gives alarm_01 and draw 1 gives alarm_04, with motions 7
					// and 8. Without snooze, character 3 uses alarm_05 and 06 with 9 and 10.
					if (number == 0)
					{
						file = "kei_all_alarm_" + twoDigits.format(1) + ".wav";
					}
					else
					{
						file = "kei_all_alarm_" + twoDigits.format(4) + ".wav";
					}
					number = number+7;
				}
				else
				{
					file = "kei_all_alarm_" + twoDigits.format(number+5) + ".wav";
					number = number + 9;
				}
				break;
		}
		// Four outcomes are possible. A null renderer plays audio only. When the scene is not
		// running, audio plays only. When running and in an event, only the snooze alarm is shown.
		// When running outside an event, motion and audio play only if the clip loads.
		if (renderer != null)
		{
			if (sceneManager.running)
			{
				if (sceneManager.inEvent)
				{
					sceneManager.showSnoozeAlarm();
				}
				else
				{
					if (this.soundPlayer == null)
					{
						this.soundPlayer = new AudioPlayer(context);
					}
					// loadAudio's result gates the motion. On false, neither the motion nor the
					// audio plays, and only the snooze alarm is shown.
					if (this.soundPlayer.loadAudio(file))
					{
						while(!renderer.getMotionController().startMotion(renderer.getMotionController().universalMotions.get(number), file));
						this.soundPlayer.play();
						sceneManager.showSnoozeAlarm();
					}
					else
					{
						sceneManager.showSnoozeAlarm();
					}
				}
			}
			else
			{
				if (this.soundPlayer == null)
				{
					this.soundPlayer = new AudioPlayer(context);
				}
				this.soundPlayer.loadAudio(file);
				// Both outcomes of started play the clip and then show the snooze alarm.
				if (sceneManager.started)
				{
					this.soundPlayer.play();
					sceneManager.showSnoozeAlarm();
				}
				else
				{
					this.soundPlayer.play();
					sceneManager.showSnoozeAlarm();
				}
			}
		}
		else
		{
			// With no renderer, no motion can start, so the clip plays alone.
			if (this.soundPlayer == null)
			{
				this.soundPlayer = new AudioPlayer(context);
			}
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
			sceneManager.showSnoozeAlarm();
		}
	}
	
	/**
	 * Advances through sequence by one entry per call, with sceneManager.sequenceIndex as the cursor.
	 * Entries are matched by exact class: a String is an event id, an Integer is an unlock marker,
	 * and anything else is cast to an ArrayList choice. this.context must be an Activity, because
	 * the end-of-sequence branches cast it.
	 */
	public void playSequence(final Live2DSceneManager sceneManager, final CharacterRenderer renderer)
	{
		// For example, character 1 with currentKey "c" gives the prefix "bun_c". A character
		// outside 0 to 3 leaves it "", so file names begin with the event id.
		String character = "";
		if (gameData.character == 0)
		{
			character = "tig_" + sceneManager.currentKey;
		}
		else if (gameData.character == 1)
		{
			character = "bun_" + sceneManager.currentKey;
		}
		else if (gameData.character == 2)
		{
			character = "iva_" + sceneManager.currentKey;
		}
		else if (gameData.character == 3)
		{
			character = "kei_" + sceneManager.currentKey;
		}
		// The sequence ends once sequenceIndex reaches sequence.size(), so an empty list ends on the
		// first call. sequence must be non-null.
		if (sceneManager.sequenceIndex < this.sequence.size())
		{
			if (this.sequence.get(sceneManager.sequenceIndex).getClass() == String.class)
			{
				// idleMotionEnabled stays false while a sequence line plays. It goes back to true
				// when a choice is shown or the sequence ends.
				sceneManager.idleMotionEnabled = false;
				String eventId = String.valueOf(this.sequence.get(sceneManager.sequenceIndex));
				// The event id is both the audio suffix and a 1-based sequenceMotions index. For
				// example, character 0 with currentKey "a" and id "3" loads "tig_a3.wav" and
				// starts sequenceMotions entry 2. A non-numeric String entry throws in
				// Integer.parseInt.
				this.soundPlayer.preloadAudio(character + eventId + ".wav");
				while(!renderer.getMotionController().startMotion(renderer.getMotionController().sequenceMotions.get(Integer.parseInt(eventId)-1), "date"));
				this.soundPlayer.play();
				// Advances the cursor so the next call reads the entry after this event.
				sceneManager.sequenceIndex++;
			}
			else if (this.sequence.get(sceneManager.sequenceIndex).getClass() == Integer.class)
			{
				// The marker's value is read by parsing its string form, and only zero or non-zero
				// matters below.
				int result = Integer.parseInt(String.valueOf(this.sequence.get(sceneManager.sequenceIndex)));
				// Marker 0 unlocks the current key's item and moves on to the next entry in the
				// same call. Any other value unlocks the item and releases sequenceMotions without
				// advancing. If the item is already unlocked, it ends the sequence.
				if (result == 0)
				{
					// The item index comes from letterToIndex(currentKey), so the marker always
					// unlocks the item of the scene's current key.
					if (!gameData.isCollected(letterToIndex(sceneManager.currentKey)))
					{
						gameData.setCollected(letterToIndex(sceneManager.currentKey));
						// The collection item is shown only on a first unlock. The
						// already-collected path below skips it.
						sceneManager.showCollectionItem(letterToIndex(sceneManager.currentKey));
						sceneManager.sequenceIndex++;
						// No size check comes before this get, so a 0 marker must never be the
						// last entry. If the next entry is not a String, this branch stops with
						// sequenceIndex already past the marker.
						if (this.sequence.get(sceneManager.sequenceIndex).getClass() == String.class)
						{
							sceneManager.idleMotionEnabled = false;
							String eventId = String.valueOf(this.sequence.get(sceneManager.sequenceIndex));
							this.soundPlayer.preloadAudio(character + eventId + ".wav");
							while(!renderer.getMotionController().startMotion(renderer.getMotionController().sequenceMotions.get(Integer.parseInt(eventId)-1), "date"));
							this.soundPlayer.play();
							sceneManager.sequenceIndex++;
						}
					}
					else
					{
						// Example with the item already collected and entries "1", 0, "2". Call
						// one plays event 1. Call two skips the marker and plays event 2, leaving
						// the index at 3. Call three finds 3 equal to the size and ends the
						// sequence.
						sceneManager.sequenceIndex++;
						if (this.sequence.get(sceneManager.sequenceIndex).getClass() == String.class)
						{
							sceneManager.idleMotionEnabled = false;
							String eventId = String.valueOf(this.sequence.get(sceneManager.sequenceIndex));
							this.soundPlayer.preloadAudio(character + eventId + ".wav");
							while(!renderer.getMotionController().startMotion(renderer.getMotionController().sequenceMotions.get(Integer.parseInt(eventId)-1), "date"));
							this.soundPlayer.play();
							sceneManager.sequenceIndex++;
						}
						else
						{
							((Activity)this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							// Same end-of-sequence reset as the final else block below.
							sceneManager.menuView.enableButtons();
							sceneManager.batteryView.enableTouch();
							sceneManager.visible = true;
							sceneManager.reloadMode = 0;
							sceneManager.menuView.setVisibility(View.VISIBLE);
							sceneManager.batteryView.setVisibility(View.VISIBLE);
							sceneManager.inEvent = false;
							sceneManager.idleMotionEnabled = true;
							renderer.getMotionController().sequenceMotions.clear();
							renderer.getMotionController().sequenceMotions = null;
							sceneManager.tapCount = 0;
							sceneManager.sequenceIndex = 0;
							sceneManager.pinchCount = 0;
						}
					}
				}
				else
				{
					// A non-zero marker neither shows the item nor advances sequenceIndex. So on
					// the first call it unlocks the item, and the next call finds the same marker,
					// sees the item collected and ends the sequence.
					if (!gameData.isCollected(letterToIndex(sceneManager.currentKey)))
					{
						gameData.setCollected(letterToIndex(sceneManager.currentKey));
						// sequenceMotions is cleared and nulled, so the list must be loaded again
						// before a later call reaches a String entry.
						renderer.getMotionController().sequenceMotions.clear();
						renderer.getMotionController().sequenceMotions = null;
					}
					else
					{
						((Activity)this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						sceneManager.menuView.enableButtons();
						sceneManager.batteryView.enableTouch();
						sceneManager.visible = true;
						sceneManager.reloadMode = 0;
						sceneManager.menuView.setVisibility(View.VISIBLE);
						sceneManager.batteryView.setVisibility(View.VISIBLE);
						sceneManager.inEvent = false;
						sceneManager.idleMotionEnabled = true;
						renderer.getMotionController().sequenceMotions.clear();
						renderer.getMotionController().sequenceMotions = null;
						sceneManager.tapCount = 0;
						sceneManager.sequenceIndex = 0;
						sceneManager.pinchCount = 0;
					}
				}
			}
			else
			{
				// Choice entries come in consecutive pairs: the entry at sequenceIndex and the one
				// after it, so sequenceIndex + 1 must still be inside the list. Only the first
				// element of each list is shown as an option label. sequenceIndex is not advanced
				// here.
				sceneManager.idleMotionEnabled = true;
				// Each choice entry is cast to ArrayList. Only element 0 is read here, as the
				// label passed to the dialog.
				ArrayList choiceOne = (ArrayList)this.sequence.get(sceneManager.sequenceIndex);
				ArrayList choiceTwo = (ArrayList)this.sequence.get(sceneManager.sequenceIndex+1);
				showChoiceDialog(renderer, sceneManager, character, String.valueOf(choiceOne.get(0)), String.valueOf(choiceTwo.get(0)));
			}
		}
		else
		{
			((Activity)this.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// From here the scene returns to its idle state: views shown, tap, flick and pinch
			// counters zeroed, and sequenceMotions released. The same block appears in both Integer
			// branches and must be kept in step with them.
			sceneManager.menuView.enableButtons();
			sceneManager.batteryView.enableTouch();
			sceneManager.visible = true;
			sceneManager.reloadMode = 0;
			sceneManager.menuView.setVisibility(View.VISIBLE);
			sceneManager.batteryView.setVisibility(View.VISIBLE);
			sceneManager.inEvent = false;
			sceneManager.idleMotionEnabled = true;
			renderer.getMotionController().sequenceMotions.clear();
			renderer.getMotionController().sequenceMotions = null;
			sceneManager.tapCount = 0;
			sceneManager.sequenceIndex = 0;
			sceneManager.pinchCount = 0;
		}
	}
	
	/**
	 * Builds a two-item dialog that cannot be dismissed by cancelling, so one of the two labels
	 * must be picked. ChoiceListener receives this instance, the scene manager, the character
	 * prefix and the renderer to carry the sequence on.
	 */
	private void showChoiceDialog(final CharacterRenderer renderer, final Live2DSceneManager sceneManager, final String character, String a, String b)
	{
		DialogInterface.OnClickListener choiceListener = new ChoiceListener(this, sceneManager, character, renderer);
		DialogInterface.OnKeyListener keyListener = new KeyBlockListener(this);
		String[] mItems = {a, b};
		// this.context must be able to host a dialog. The new dialog replaces the stored one, so
		// release cancels only the latest.
		this.dialog = new AlertDialog.Builder(this.context).setItems(mItems, choiceListener).setCancelable(false).setOnKeyListener(keyListener).create();
		this.dialog.show();
	}
	
	// maps a sequence key letter to its collection item index
	private int letterToIndex(String str)
	{
		// A key with no match returns 0, the same as "a". The mapping is not in letter order: i
		// and j give 11 and 12, k and l give 9 and 10, and no key gives 8.
		int result = 0;
		if (str == "a")
		{
			result = 0;
		}
		else if (str == "b")
		{
			result = 1;
		}
		else if (str == "c")
		{
			result = 2;
		}
		else if (str == "d")
		{
			result = 3;
		}
		else if (str == "e")
		{
			result = 4;
		}
		else if (str == "f")
		{
			result = 5;
		}
		else if (str == "g")
		{
			result = 6;
		}
		else if (str == "h")
		{
			result = 7;
		}
		else if (str == "i")
		{
			result = 11;
		}
		else if (str == "j")
		{
			result = 12;
		}
		else if (str == "k")
		{
			result = 9;
		}
		else if (str == "l")
		{
			result = 10;
		}
		return result;
	}
	
	/**
	 * Across the three birthday methods, character 0 uses universalMotions 13 to 17, character 1
	 * uses 13 to 15, character 2 uses 11 to 15 and character 3 uses 11 to 14. If the motion
	 * controller is null, nothing plays.
	 */
	public void playBirthdayIntro(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		// 150 is even, so draws 0 and 1 each come up 75 times. Character 1 ignores the draw and
		// always plays birthday_01 with motion 13.
		number = random.nextInt(150);
		number = number % 2;
		switch (gameData.character)
		{
			case 0:
				if (number == 0)
				{
					file = "tig_all_birthday_01.wav";
					number = 0xD;
				}
				else
				{
					file = "tig_all_birthday_04.wav";
					number = 0x10;
				}
				break;
				
			case 1:
				file = "bun_all_birthday_01.wav";
				number = 0xD;
				break;
				
			case 2:
				if (number == 0)
				{
					file = "iva_all_birthday_01.wav";
					number = 0xB;
				}
				else
				{
					file = "iva_all_birthday_02.wav";
					number = 0xC;
				}
				break;
				
			case 3:
				if (number == 0)
				{
					file = "kei_all_birthday_01.wav";
					number = 0xB;
				}
				else
				{
					file = "kei_all_birthday_02.wav";
					number = 0xC;
				}
				break;
		}
		if (renderer.getMotionController() != null)
		{
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().universalMotions.get(number), file));
			if (this.soundPlayer != null)
			{
				this.soundPlayer.loadAudio(file);
				this.soundPlayer.play();
			}
		}
	}
	
	/**
	 * Draw 0 or 1 gives birthday_02 or 05 with motions 14 or 17 for character 0, and birthday_04
	 * or 05 with 14 or 15 for character 2. Characters 1 and 3 play one fixed line with motion 14.
	 */
	public void playBirthdayGreeting(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		number = random.nextInt(150);
		number = number % 2;
		switch (gameData.character)
		{
			case 0:
				if (number == 0)
				{
					file = "tig_all_birthday_02.wav";
					number = 0xE;
				}
				else
				{
					file = "tig_all_birthday_05.wav";
					number = 0x11;
				}
				break;
				
			case 1:
				file = "bun_all_birthday_02.wav";
				number = 0xE;
				break;
				
			case 2:
				if (number == 0)
				{
					file = "iva_all_birthday_04.wav";
					number = 0xE;
				}
				else
				{
					file = "iva_all_birthday_05.wav";
					number = 0xF;
				}
				break;
				
			case 3:
				file = "kei_all_birthday_04.wav";
				number = 0xE;
				break;
		}
		if (renderer.getMotionController() != null)
		{
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().universalMotions.get(number), file));
			if (this.soundPlayer != null)
			{
				this.soundPlayer.loadAudio(file);
				this.soundPlayer.play();
			}
		}
	}
	
	/**
	 * No draw is made. Characters 0 and 1 play birthday_03 with universalMotions 15, and
	 * characters 2 and 3 play it with 13.
	 */
	public void playBirthdayWish(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		switch (gameData.character)
		{
			case 0:
				file = "tig_all_birthday_03.wav";
				number = 0xF;
				break;
				
			case 1:
				file = "bun_all_birthday_03.wav";
				number = 0xF;
				break;
				
			case 2:
				file = "iva_all_birthday_03.wav";
				number = 0xD;
				break;
				
			case 3:
				file = "kei_all_birthday_03.wav";
				number = 0xD;
				break;
		}
		if (renderer.getMotionController() != null)
		{
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().universalMotions.get(number), file));
			if (this.soundPlayer != null)
			{
				this.soundPlayer.loadAudio(file);
				this.soundPlayer.play();
			}
		}
	}
	
	/**
	 * The _01 line plays once per character: the first-time flag is saved and cleared before the
	 * line is chosen. Character 0 keeps its flag while in scene 0, which always plays the trial
	 * line. Otherwise draws 0 to 2 give start_02 to 04 with universalMotions 1 to 3.
	 */
	public void playStartVoice(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		number = random.nextInt(150);
		number = number % 3;
		switch (gameData.character)
		{
			case 0:
				if (gameData.firstTiger)
				{
					// In scene 0 the flag is left set, so the all_start_01 line still waits for
					// the first start in another scene.
					if (gameData.scene == 0)
					{
						file = "tig_trial_start_01.wav";
						number = 0;
					}
					else
					{
						gameData.getSettings().put("first_tiger", 0);
						gameData.save();
						gameData.firstTiger = false;
						file = "tig_all_start_01.wav";
						number = 0;
					}
				}
				else if (gameData.scene == 0)
				{
					file = "tig_trial_start_01.wav";
					number = 0;
				}
				else
				{
					file = "tig_all_start_" + twoDigits.format(number+2) + ".wav";
					number++;
				}
				break;
				
			case 1:
				if (gameData.firstBunny)
				{
					gameData.getSettings().put("first_bunny", 0);
					gameData.save();
					gameData.firstBunny = false;
					file = "bun_all_start_01.wav";
					number = 0;
				}
				else
				{
					file = "bun_all_start_" + twoDigits.format(number+2) + ".wav";
					number++;
				}
				break;
				
			case 2:
				if (gameData.firstIvan)
				{
					gameData.getSettings().put("first_ivan", 0);
					gameData.save();
					gameData.firstIvan = false;
					file = "iva_all_start_01.wav";
					number = 0;
				}
				else
				{
					file = "iva_all_start_" + twoDigits.format(number+2) + ".wav";
					number++;
				}
				break;
				
			case 3:
				if (gameData.firstKeith)
				{
					gameData.getSettings().put("first_keith", 0);
					gameData.save();
					gameData.firstKeith = false;
					file = "kei_all_start_01.wav";
					number = 0;
				}
				else
				{
					file = "kei_all_start_" + twoDigits.format(number+2) + ".wav";
					number++;
				}
				break;
		}
		if (renderer.getMotionController() != null)
		{
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().universalMotions.get(number), file));
			if (this.soundPlayer != null)
			{
				this.soundPlayer.loadAudio(file);
				this.soundPlayer.play();
			}
		}
	}
	
	/**
	 * Uses the same first-time handling as playStartVoice and writes the same flags, so the _01
	 * line plays once across both methods. Otherwise draws 0 to 2 give start_05 to 07 with
	 * universalMotions 4 to 6.
	 */
	public void playStartVoiceWithFlag(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		number = random.nextInt(150);
		number = number % 3;
		switch (gameData.character)
		{
			case 0:
				if (gameData.firstTiger)
				{
					if (gameData.scene == 0)
					{
						file = "tig_trial_start_01.wav";
						number = 0;
					}
					else
					{
						gameData.getSettings().put("first_tiger", 0);
						gameData.save();
						gameData.firstTiger = false;
						file = "tig_all_start_01.wav";
						number = 0;
					}
				}
				else if (gameData.scene == 0)
				{
					file = "tig_trial_start_01.wav";
					number = 0;
				}
				else
				{
					// For example, draw 1 gives "tig_all_start_06.wav" and universalMotions index
					// 5.
					file = "tig_all_start_" + twoDigits.format(number+5) + ".wav";
					number = number + 4;
				}
				break;
				
			case 1:
				if (gameData.firstBunny)
				{
					gameData.getSettings().put("first_bunny", 0);
					gameData.save();
					gameData.firstBunny = false;
					file = "bun_all_start_01.wav";
					number = 0;
				}
				else
				{
					file = "bun_all_start_" + twoDigits.format(number+5) + ".wav";
					number = number + 4;
				}
				break;
				
			case 2:
				if (gameData.firstIvan)
				{
					gameData.getSettings().put("first_ivan", 0);
					gameData.save();
					gameData.firstIvan = false;
					file = "iva_all_start_01.wav";
					number = 0;
				}
				else
				{
					file = "iva_all_start_" + twoDigits.format(number+5) + ".wav";
					number = number + 4;
				}
				break;
				
			case 3:
				if (gameData.firstKeith)
				{
					gameData.getSettings().put("first_keith", 0);
					gameData.save();
					gameData.firstKeith = false;
					file = "kei_all_start_01.wav";
					number = 0;
				}
				else
				{
					file = "kei_all_start_" + twoDigits.format(number+5) + ".wav";
					number = number + 4;
				}
				break;
		}
		if (renderer.getMotionController() != null)
		{
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().universalMotions.get(number), file));
			if (this.soundPlayer != null)
			{
				this.soundPlayer.loadAudio(file);
				this.soundPlayer.play();
			}
		}
	}
	
	/**
	 * Acts only while not active. soundPlayer must be
	 * non-null because it is used without a check. The hour and minute are read only after the
	 * motion has been accepted.
	 */
	public void playHourChime(CharacterRenderer renderer, boolean active)
	{
		if (!active)
		{
			while(!renderer.getMotionController().startMotion(renderer.getMotionController().baseMotion, "jihou"));
			this.soundPlayer.playHour(AppUtil.getHourOfDay(), AppUtil.getMinute());
		}
	}
	
	/**
	 * Scene 0 always plays trial_touch_01 with motion 0. Elsewhere the draw is the tapMotions
	 * index, and scenes without a case use motion 0 with an empty file name.
	 */
	public void playTouchVoice(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		switch (gameData.scene)
		{
			case 0:
				file = "tig_trial_touch_01.wav";
				number = 0;
				break;
				
			case 1:
				// 200 = 18 * 11 + 2, so draws 0 and 1 come up 19 times and draws 2 to 10 come up
				// 18.
				number = random.nextInt(200);
				number = number % 11;
				// Draw 10 of 0 to 10 reuses the trial line but keeps tapMotions index 10.
				if (number == 0xA)
				{
					file = "tig_trial_touch_01.wav";
				}
				else
				{
					file = "tig_apo_touch_" + twoDigits.format(number+1) + ".wav";
				}
				break;
				
			case 2:
				number = random.nextInt(200);
				number = number % 20;
				file = "tig_tra_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 3:
				number = random.nextInt(200);
				number = number % 20;
				file = "tig_roo_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 4:
				number = random.nextInt(200);
				number = number % 20;
				file = "tig_bar_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 5:
				number = random.nextInt(200);
				number = number % 10;
				file = "bun_apo_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 6:
				number = random.nextInt(200);
				number = number % 20;
				file = "bun_tra_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 7:
				number = random.nextInt(200);
				number = number % 20;
				file = "bun_roo_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 8:
				number = random.nextInt(200);
				number = number % 20;
				file = "bun_tow_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 11:
				number = random.nextInt(200);
				// 200 = 6 * 30 + 20, so draws 0 to 19 come up 7 times and draws 20 to 29 come up
				// 6. tapMotions needs 30 entries for scenes 11 to 18.
				number = number % 30;
				file = "tig_oril_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 12:
				number = random.nextInt(200);
				number = number % 30;
				file = "tig_por_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 13:
				number = random.nextInt(200);
				number = number % 30;
				file = "bun_str_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 14:
				number = random.nextInt(200);
				number = number % 30;
				file = "bun_ska_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 15:
				number = random.nextInt(200);
				number = number % 30;
				file = "iva_aca_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 16:
				number = random.nextInt(200);
				number = number % 30;
				file = "iva_tra_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 17:
				number = random.nextInt(200);
				number = number % 30;
				file = "kei_par_touch_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 18:
				number = random.nextInt(200);
				number = number % 30;
				file = "kei_tra_touch_" + twoDigits.format(number+1) + ".wav";
				break;
		}
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().tapMotions.get(number), file));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
	
	/**
	 * The draw becomes the flickMotions index. Scenes without a case start flickMotions entry 0
	 * with an empty file name.
	 */
	public void playSlideVoice(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		switch (gameData.scene)
		{
			case 1:
				number = random.nextInt(200);
				// Draws 0 to 12. Draws 0 to 9 give apo_slide_01 to 10, and draws 10 to 12 give
				// trial_flick_01 to 03 with flickMotions 10 to 12.
				number = number % 13;
				if (number < 0xA)
				{
					file = "tig_apo_slide_" + twoDigits.format(number+1) + ".wav";
				}
				else
				{
					file = "tig_trial_flick_" + twoDigits.format(number-9) + ".wav";
				}
				break;
				
			case 0:
				number = random.nextInt(200);
				// Scene 0 offers three flick lines on flickMotions 0 to 2. 200 % 3 gives draw 0
				// and 1 sixty-seven times each and draw 2 sixty-six times.
				number = number % 3;
				file = "tig_trial_flick_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 2:
				number = random.nextInt(200);
				number = number % 20;
				file = "tig_tra_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 3:
				number = random.nextInt(200);
				number = number % 20;
				file = "tig_roo_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 4:
				number = random.nextInt(200);
				number = number % 20;
				file = "tig_bar_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 5:
				number = random.nextInt(200);
				number = number % 10;
				file = "bun_apo_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 6:
				number = random.nextInt(200);
				number = number % 20;
				file = "bun_tra_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 7:
				number = random.nextInt(200);
				number = number % 20;
				file = "bun_roo_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 8:
				number = random.nextInt(200);
				number = number % 20;
				file = "bun_tow_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 11:
				number = random.nextInt(200);
				number = number % 30;
				file = "tig_oril_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 12:
				number = random.nextInt(200);
				number = number % 30;
				file = "tig_por_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 13:
				number = random.nextInt(200);
				number = number % 30;
				file = "bun_str_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 14:
				number = random.nextInt(200);
				number = number % 30;
				file = "bun_ska_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 15:
				number = random.nextInt(200);
				number = number % 30;
				file = "iva_aca_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 16:
				number = random.nextInt(200);
				number = number % 30;
				file = "iva_tra_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 17:
				number = random.nextInt(200);
				number = number % 30;
				file = "kei_par_slide_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 18:
				number = random.nextInt(200);
				number = number % 30;
				file = "kei_tra_slide_" + twoDigits.format(number+1) + ".wav";
				break;
		}
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().flickMotions.get(number), file));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
	
	/**
	 * Makes a fresh draw, so a replay may pick a different line and motion from the last slide.
	 */
	public void replaySlideVoice(CharacterRenderer renderer)
	{
		playSlideVoice(renderer);
	}
	
	/**
	 * Returns at once in scene 0. Elsewhere the draw picks pinin_01 or 02 and pinchMotions 0 or 1.
	 * A scene without a case keeps the draw as the index and uses an empty file name.
	 */
	public void playPinInVoice(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		number = random.nextInt(200);
		// 200 is even, so draws 0 and 1 each come up 100 times.
		number = number % 2;
		switch (gameData.scene)
		{
			case 1:
				file = "tig_apo_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 0:
				return;
				
			case 2:
				file = "tig_tra_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 3:
				file = "tig_roo_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 4:
				file = "tig_bar_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 5:
				file = "bun_apo_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 6:
				file = "bun_tra_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 7:
				file = "bun_roo_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 8:
				file = "bun_tow_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 11:
				file = "tig_oril_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 12:
				file = "tig_por_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 13:
				file = "bun_str_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 14:
				file = "bun_ska_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 15:
				file = "iva_aca_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 16:
				file = "iva_tra_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 17:
				file = "kei_par_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 18:
				file = "kei_tra_pinin_" + twoDigits.format(number+1) + ".wav";
				break;
		}
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().pinchMotions.get(number), file));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
	
	/**
	 * Returns in scene 0. Draw 0 or 1 gives pinout_01 or 02, and the motion index is offset by 2,
	 * so draw 1 starts pinchMotions 3 and the list needs four entries.
	 */
	public void playPinOutVoice(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		number = random.nextInt(200);
		number = number % 2;
		switch (gameData.scene)
		{
			case 1:
				file = "tig_apo_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 0:
				return;
				
			case 2:
				file = "tig_tra_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 3:
				file = "tig_roo_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 4:
				file = "tig_bar_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 5:
				file = "bun_apo_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 6:
				file = "bun_tra_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 7:
				file = "bun_roo_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 8:
				file = "bun_tow_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 11:
				file = "tig_oril_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 12:
				file = "tig_por_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 13:
				file = "bun_str_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 14:
				file = "bun_ska_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 15:
				file = "iva_aca_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 16:
				file = "iva_tra_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 17:
				file = "kei_par_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 18:
				file = "kei_tra_pinout_" + twoDigits.format(number+1) + ".wav";
				break;
		}
		// pin-out motions follow the two pin-in motions
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().pinchMotions.get(number+2), file));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
	
	/**
	 * Returns in scene 0. Draw 0 or 1 picks shake_01 or 02 and shakeMotions 0 or 1. Unlike the
	 * pinch methods, startMotion gets an empty string instead of the file name.
	 */
	public void playShakeVoice(CharacterRenderer renderer)
	{
		String file = "";
		int number = 0;
		// 200 is even, so both shake lines are equally likely.
		number = random.nextInt(200);
		number = number % 2;
		switch (gameData.scene)
		{
			case 1:
				file = "tig_apo_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 0:
				return;
				
			case 2:
				file = "tig_tra_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 3:
				file = "tig_roo_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 4:
				file = "tig_bar_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 5:
				file = "bun_apo_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 6:
				file = "bun_tra_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 7:
				file = "bun_roo_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 8:
				file = "bun_tow_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 11:
				file = "tig_oril_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 12:
				file = "tig_por_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 13:
				file = "bun_str_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 14:
				file = "bun_ska_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 15:
				file = "iva_aca_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 16:
				file = "iva_tra_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 17:
				file = "kei_par_shake_" + twoDigits.format(number+1) + ".wav";
				break;
				
			case 18:
				file = "kei_tra_shake_" + twoDigits.format(number+1) + ".wav";
				break;
		}
		while(!renderer.getMotionController().startMotion(renderer.getMotionController().shakeMotions.get(number), ""));
		if (this.soundPlayer != null)
		{
			this.soundPlayer.loadAudio(file);
			this.soundPlayer.play();
		}
	}
}
