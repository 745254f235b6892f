/*
 * Handles a two-option dialog in a scripted sequence. The choice picks one nested entry from the
 * VoicePlayer's sequence list at the scene manager's sequenceIndex. It loads that entry's clip
 * through preloadAudio, starts the matching motion, then plays. Afterwards sequenceIndex is set to
 * 2.
 */
package com.vellafen.tbl2d_g.audio;

import android.content.DialogInterface;

import com.vellafen.tbl2d_g.character.view.CharacterRenderer;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;

import java.util.ArrayList;

class ChoiceListener implements DialogInterface.OnClickListener {

    final VoicePlayer owner;
    private final CharacterRenderer renderer;
    private final String prefix;
    private final Live2DSceneManager sceneManager;

    ChoiceListener(VoicePlayer voicePlayer, Live2DSceneManager sceneManager, String prefix, CharacterRenderer renderer) {
        owner = voicePlayer;
        this.sceneManager = sceneManager;
        this.prefix = prefix;
        this.renderer = renderer;
    }

    /**
     * Choice 0 takes the sequence entry at sequenceIndex and choice 1 the next one. Element 1 of that
     * entry is the clip name appended to prefix.
     */
    public void onClick(DialogInterface dialoginterface, int choiceIndex) {
        String part;
        if (choiceIndex == 0) {
            // First option selected - flick flow
            owner.sequence = (ArrayList) owner.sequence.get(sceneManager.sequenceIndex);
            part = String.valueOf(owner.sequence.get(1));
            owner.soundPlayer.preloadAudio(prefix + part + ".wav");
            while (!renderer.getMotionController().startMotion(renderer.getMotionController().sequenceMotions.get(Integer.parseInt(part) - 1), "date"));
            owner.soundPlayer.play();

        } else if (choiceIndex == 1) {
            // Second option selected
            owner.sequence = (ArrayList) owner.sequence.get(sceneManager.sequenceIndex + 1);
            part = String.valueOf(owner.sequence.get(1));
            owner.soundPlayer.preloadAudio(prefix + part + ".wav");
            while (!renderer.getMotionController().startMotion(renderer.getMotionController().sequenceMotions.get(Integer.parseInt(part) - 1), "date"));
            owner.soundPlayer.play();
        }

        // Set for any choiceIndex, including values other than 0 and 1.
        sceneManager.sequenceIndex = 2;
    }
}
