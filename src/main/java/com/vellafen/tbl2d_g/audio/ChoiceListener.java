package com.vellafen.tbl2d_g.audio;

import android.content.DialogInterface;

import com.vellafen.tbl2d_g.character.view.CharacterRenderer;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;

import java.util.ArrayList;

class ChoiceListener implements DialogInterface.OnClickListener {

    final VoicePlayer owner;
    private final CharacterRenderer model;
    private final String prefix;
    private final Live2DSceneManager state;

    ChoiceListener(VoicePlayer voicePlayer, Live2DSceneManager state, String s, CharacterRenderer characterModel) {
        owner = voicePlayer;
        this.state = state;
        prefix = s;
        model = characterModel;
    }

    /**
     * Choice 0 takes the sequence entry at flickCount and choice 1 the next one. Element 1 of that
     * entry is the clip name appended to prefix.
     */
    public void onClick(DialogInterface dialoginterface, int choiceIndex) {
        String part;
        String bodyPart;
        if (choiceIndex == 0) {
            // First option selected - flick flow
            owner.sequence = (ArrayList) owner.sequence.get(state.flickCount);
            part = String.valueOf(owner.sequence.get(1));
            // The clip is loaded into pcmData here, and play() below plays it.
            owner.soundPlayer.preloadAudio((new StringBuilder(String.valueOf(prefix))).append(part).append(".wav").toString());
            do {
                bodyPart = String.valueOf(part);
            } while (!model.getPhysics().startMotion(model.getPhysics().sequenceMotions.get(Integer.valueOf(bodyPart).intValue() - 1), "date"));
            owner.soundPlayer.play();

        } else if (choiceIndex == 1) {
            // Second option selected
            owner.sequence = (ArrayList) owner.sequence.get(state.flickCount + 1);
            part = String.valueOf(owner.sequence.get(1));
            owner.soundPlayer.preloadAudio((new StringBuilder(String.valueOf(prefix))).append(part).append(".wav").toString());
            do {
                bodyPart = String.valueOf(part);
            } while (!model.getPhysics().startMotion(model.getPhysics().sequenceMotions.get(Integer.valueOf(bodyPart).intValue() - 1), "date"));
            owner.soundPlayer.play();
        }

        // Set after any choice, including indexes other than 0 and 1.
        state.flickCount = 2;
    }
}
