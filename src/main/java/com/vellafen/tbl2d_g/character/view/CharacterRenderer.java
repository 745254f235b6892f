/*
 * Loads a Live2D character chosen by the scene setting and draws it each frame, with
 * pointer-driven head and body parameters and timed fades between arm parts. selectModelFiles
 * reads the model and texture bytes from the archive into the shared scene manager's modelData and
 * textureData. loadModel turns those bytes into the model and its GL textures, sets the starting
 * arm visibility and copies linked part opacities. draw then runs the motion controller, applies
 * the pointer, fades the arm parts by elapsed time, relinks them and renders; drawWithScroll wraps
 * draw in a stepped horizontal offset. The order is selectModelFiles, then loadModel with a GL
 * context, then draw; release drops the model and controller but leaves the byte data in the scene
 * manager.
 */
package com.vellafen.tbl2d_g.character.view;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.character.Renderable;
import com.vellafen.tbl2d_g.motion.IdleMotionController;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.android.UtOpenGL;
import jp.live2d.util.UtSystem;

public class CharacterRenderer 
	implements Renderable {

	//-----------------------------------------------------------------------------------------------------------------------
	//    Variables.
	//-----------------------------------------------------------------------------------------------------------------------
	private Live2DModelAndroid model;
	/**
	 * Set true only as the last step of loadModel and reset by release, so isLoaded stays false if
	 * loading throws partway.
	 */
	private boolean initialized;
	/**
	 * The caller's array itself is kept, so changes to its elements show in the next draw; draw
	 * reads elements 0 and 1, so it needs at least two.
	 */
	private float[] pointerPosition;
	/**
	 * Static, so every instance shares one frame clock; 0 means no frame has been timed yet, and
	 * release does not reset it.
	 */
	private static long lastFrameTime = 0;
	/**
	 * Null until initMotionController runs and again after release; draw and loadModel skip it
	 * while null.
	 */
	private IdleMotionController motionController;
	private KogArchive resources;
	private GameSettings settings;
	private Live2DSceneManager sceneManager;
	

	/**
	 * Create a new Live2D renderer for a character.
	 */
	public CharacterRenderer() {
		model = null;
		initialized = false;
		pointerPosition = null;
		motionController = null;
		resources = KogArchive.getInstance();
		settings = GameSettings.getInstance();
		sceneManager = Live2DSceneManager.getInstance();
	}

	/**
	 * Select proper models to load.
	 */
	public void selectModelFiles() {
		// The order of files here becomes the texture slot order used by loadModel.
		ArrayList<String> files = new ArrayList<String>();
		String files_moc = "";
		// Values with no case (9, 10 or above 18) add no textures.
		switch(settings.scene) {
		
			//
			//	Tiger characters
			//
			case 0: //TIGER_TRIAL:
				files_moc = "tiger_trial.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_trial_shirt.png");
				break;
			case 1: //TIGER_APO:
				files_moc = "tiger_apo.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_apo_hat.png");
				files.add("tiger_apo_shirt.png");
				break;
			case 2: //TIGER_TRA:
				files_moc = "tiger_tra.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_tra_training.png");
				break;
			case 3: //TIGER_ROO:
				files_moc = "tiger_roo.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_roo_training.png");
				break;
			case 4: //TIGER_BAR:
				files_moc = "tiger_bar.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_bar_hat.png");
				break;
			case 11: //TIGER_ORI:
				files_moc = "tiger_ori.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_ori_hat.png");
				files.add("tiger_ori_shirt.png");
				break;
			case 12: //TIGER_POR:
				files_moc = "tiger_por.moc";
				files.add("tiger_trial_body.png");
				files.add("tiger_por_hat.png");
				files.add("tiger_por_shirt.png");
				break;
			
			//
			//	Bunny characters
			//
			case 5: //BUNNY_APO:
				files_moc = "bunny_apo.moc";
				files.add("bunny_apo_body.png");
				files.add("bunny_apo_inner.png");
				break;
			case 6: //BUNNY_TRA:
				files_moc = "bunny_training.moc";
				files.add("bunny_tra_body.png");
				files.add("bunny_tra_jacket.png");
				break;
			case 7: //BUNNY_ROO:
				files_moc = "bunny_roo.moc";
				files.add("bunny_roo_body.png");
				files.add("bunny_roo_inner.png");
				files.add("bunny_roo_jacket.png");
				break;
			case 8: //BUNNY_TOW:
				files_moc = "bunny_tow.moc";
				files.add("bunny_tow_body.png");
				files.add("bunny_tow_inner.png");
				files.add("bunny_tow_jacket.png");
				break;
			case 13: //BUNNY_STR:
				files_moc = "bunny_str.moc";
				files.add("bunny_str_body.png");
				files.add("bunny_str_inner.png");
				files.add("bunny_str_jacket.png");
				break;
			case 14: //BUNNY_SKA:
				files_moc = "bunny_ska.moc";
				files.add("bunny_ska_body.png");
				files.add("bunny_ska_inner.png");
				files.add("bunny_ska_jacket.png");
				break;
				
				
			//
			//	Iva
			//
			case 15: //IVA_ACA:
				files_moc = "iva_aca.moc";
				files.add("iva_aca_texture_00.png");
				files.add("iva_aca_texture_01.png");
				files.add("iva_aca_texture_02.png");
				break;
			case 16: //IVA_TRA:
				files_moc = "iva_tra.moc";
				files.add("iva_tra_texture_00.png");
				files.add("iva_tra_texture_01.png");
				break;
				

			//
			//	Kei
			//
			case 17: //KEI_PAR:
				files_moc = "kei_par.moc";
				files.add("kei_par_texture_00.png");
				files.add("kei_par_texture_01.png");
				files.add("kei_par_texture_02.png");
				break;
			case 18: //KEI_TRA:
				files_moc = "kei_tra.moc";
				files.add("kei_tra_texture_00.png");
				files.add("kei_tra_texture_01.png");
				break;
		}
		
		// Overwrites any model bytes from an earlier call.
		sceneManager.modelData = resources.loadCommonAsset(files_moc);
		
		//
		//  Load textures
		//
		if(sceneManager.textureData == null) {
			// Created only once; later calls add to the same list rather than replacing it.
			sceneManager.textureData = new ArrayList<byte[]>();
		}
		
		for( int i = 0; i < files.size(); i++) {
			// ArrayList.add(index, value) inserts and shifts, so the new textures take slots 0 to
			// n-1 ahead of anything already in the list.
			sceneManager.textureData.add(i, resources.loadCommonAsset(files.get(i)));
		}
		
		files.clear();
	}

	/**
	 * Load resources for the scene.
	 * @throws IOException 
	 */
	public void loadModel(GL10 gl) throws IOException {
		
		//
		//  Model file
		//
		if(model == null) {
			// selectModelFiles must have run first; a null textureData makes the size() call below
			// throw NullPointerException.
			ByteArrayInputStream in = new ByteArrayInputStream(sceneManager.modelData);
			// Loading and texture binding happen only when no model is present, so a model handed
			// in through setModel keeps its own textures.
			model = Live2DModelAndroid.loadModel(in);
			in.close();
			
			// Entry i of textureData is paired with index i, so the order files were added in
			// selectModelFiles decides the index.
			for(int i = 0; i < sceneManager.textureData.size(); i++) {
				// loadTexture returns a texture handle that setTexture binds to slot i of the
				// model.
				int r = UtOpenGL.loadTexture(gl, new ByteArrayInputStream(sceneManager.textureData.get(i)),false );
				model.setTexture(i, r);
			}
		}
		
		// Applying the initial parameters here covers the case where initMotionController ran
		// before any model existed.
		if( motionController != null) {
			motionController.applyInitialParams(model);
		}
		
		//
		//  Arm parts
		//
		String files_STYLE0[] = new String[] {
				"VISIBLE:PARTS_01_ARM_SHIRT_L_01",
				"VISIBLE:PARTS_01_ARM_SHIRT_L_02",
				null
		};
		
		// Each array ends with null, which is what stops the loops below; styles 1 to 3 all name
		// the same jacket arm parameters.
		String files_STYLE1[] = new String[] {
				"VISIBLE:PARTS_01_ARM_JACKET_L_01",
				"VISIBLE:PARTS_01_ARM_JACKET_L_02",
				null
		};
		
		String files_STYLE2[] = new String[] {
				"VISIBLE:PARTS_01_ARM_JACKET_L_01",
				"VISIBLE:PARTS_01_ARM_JACKET_L_02",
				null
		};
		
		String files_STYLE3[] = new String[] {
				"VISIBLE:PARTS_01_ARM_JACKET_L_01",
				"VISIBLE:PARTS_01_ARM_JACKET_L_02",
				null
		};
		
		String files_STYLE0_R[] = new String[] {
				"VISIBLE:PARTS_01_ARM_SHIRT_R_01",
				"VISIBLE:PARTS_01_ARM_SHIRT_R_02",
				null
		};
		
		String files_STYLE1_R[] = new String[] {
				"VISIBLE:PARTS_01_ARM_JACKET_R_01",
				"VISIBLE:PARTS_01_ARM_JACKET_R_02",
				null
		};
		
		String files_STYLE2_R[] = new String[] {
				"VISIBLE:PARTS_01_ARM_JACKET_R_01",
				"VISIBLE:PARTS_01_ARM_JACKET_R_02",
				null
		};
		
		String files_STYLE3_R[] = new String[] {
				"VISIBLE:PARTS_01_ARM_JACKET_R_01",
				"VISIBLE:PARTS_01_ARM_JACKET_R_02",
				null
		};
				
		// Each side starts with its first arm entry at 1 and the rest at 0. An character outside 0
		// to 3 leaves them untouched.
		if( settings.character == 0 ) {
			// Trace for one side: index 0 is set to 1, index 1 to 0, and index 2 is null, so the
			// loop ends long before the 999 bound.
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE0[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE0[i], 1);
				} else {
					model.setParamFloat(files_STYLE0[i], 0);
				}
			}
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE0_R[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE0_R[i], 1);
				} else {
					model.setParamFloat(files_STYLE0_R[i], 0);
				}
			}
		} else if( settings.character == 1 ) {
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE1[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE1[i], 1);
				} else {
					model.setParamFloat(files_STYLE1[i], 0);
				}
			}
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE1_R[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE1_R[i], 1);
				} else {
					model.setParamFloat(files_STYLE1_R[i], 0);
				}
			}
		} else if( settings.character == 2 ) {
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE2[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE2[i], 1);
				} else {
					model.setParamFloat(files_STYLE2[i], 0);
				}
			}
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE2_R[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE2_R[i], 1);
				} else {
					model.setParamFloat(files_STYLE2_R[i], 0);
				}
			}
		} else if( settings.character == 3 ) {
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE3[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE3[i], 1);
				} else {
					model.setParamFloat(files_STYLE3[i], 0);
				}
			}
			for (int i = 0; i < 999; ++i) {
				if (files_STYLE3_R[i] == null) {
					break;
				}
				if (i == 0) {
					model.setParamFloat(files_STYLE3_R[i], 1);
				} else {
					model.setParamFloat(files_STYLE3_R[i], 0);
				}
			}
		}
		
		// The links copy the arm parts' current opacities; the VISIBLE parameters set above become
		// part opacities only when draw calls updatePartsOpacity.
		applyPartsLinks();
	    
		initialized = true;
	}
	
	/**
	 * Setting a model here makes loadModel skip reading modelData and binding textures; it does
	 * not change the initialized flag.
	 */
	public void setModel( Live2DModelAndroid model){
		this.model = model;
	}

	/**
	 * This function is used for parts with multiple textures.<br>
	 * You can decide which texture to show for each part.<br>
	 * A texture with opacity 1 is completely visible. A texture with opacity 0 is completely invisible.
	 * @param modelOfPartsToShow 
	 * @param fileNameOfPartsToShow
	 */
	public void updatePartsOpacity(Live2DModelAndroid modelOfPartsToShow, String[] fileNameOfPartsToShow , float partsOpacity) {
			
		// A null model makes the call do nothing; the name array must end with null, or the loops
		// throw ArrayIndexOutOfBoundsException once j passes its length.
		if(modelOfPartsToShow == null) return;
		
		int index = -1;
		
		float opacity = 1.0f;
		
		// A zero step, as on the first timed frame, snaps each part straight to fully shown or
		// hidden instead of fading.
		if(partsOpacity == 0) {
			for(int j = 0; j < 999; j++) {
				if(fileNameOfPartsToShow[j] == null) break ;
				
				// The parameter value, not the part's current opacity, decides whether the part is
				// shown.
				opacity = (modelOfPartsToShow.getParamFloat(fileNameOfPartsToShow[j]));
				
				// The part ID is the text after the first colon; a name with no colon gives
				// indexOf -1, so the whole string is used.
				String id = fileNameOfPartsToShow[j].substring(fileNameOfPartsToShow[j].indexOf(":") + 1);
				modelOfPartsToShow.setPartsOpacity(id ,(opacity == 0.0f) ? 0.0f : 1.0f );
			}
			return;
		}
		else {		
				for(int j = 0; j < 999; j++) {
					if(fileNameOfPartsToShow[j] == null) break ;
					
					// Only the first entry with a non-zero parameter is faded in; meeting a second
					// one ends the search with the first kept.
					if(modelOfPartsToShow.getParamFloat(fileNameOfPartsToShow[j]) != 0) {
						if(index >= 0){
							break;
						}
						index = j;
							
						// Dividing by 0.5 makes a full fade take half a second: with partsOpacity
						// 0.1 and a current opacity of 0.6, the result is 0.2 + 0.6 = 0.8.
						opacity = partsOpacity / 0.5f + modelOfPartsToShow.getPartsOpacity(fileNameOfPartsToShow[j].substring(fileNameOfPartsToShow[j].indexOf(":") + 1));
						
						// Clamped at 1, so the shown part never exceeds full opacity.
						if(opacity > 1) {
							opacity = 1;
							
							break;
						}
					}
				}
				
				// With no non-zero parameter, entry 1 is shown at full opacity.
				if(index < 0){
					index =1;
					opacity =1;
				}
		
				for(int j = 0; j < 999; j++ ) {
					if(fileNameOfPartsToShow[j] == null) break ;
					String id = fileNameOfPartsToShow[j].substring(fileNameOfPartsToShow[j].indexOf(":") + 1);
					
					if(index == j) {
						modelOfPartsToShow.setPartsOpacity(id , opacity);
					}
					else {
						float before = modelOfPartsToShow.getPartsOpacity(id);
						// Both branches reduce to 1 - opacity: for opacity 0.3 the first gives
						// -0.5 * 0.3 / 0.5 + 1 = 0.7, and for 0.8 the second gives 0.5 * 0.2 / 0.5
						// = 0.2.
						float newOpacity = (opacity < 0.5f) ? ((0.5f - 1) * opacity / 0.5f + 1) : (0.5f * (1 - opacity) / 0.5f);
						
						// With newOpacity equal to 1 - opacity, y equals opacity * (1 - opacity),
						// which peaks at 0.25 when opacity is 0.5.
						float y = (1 - newOpacity) * (1 - opacity); 
					    
						if(y > 0.15f){
							// When y passes 0.15 the limit is raised: opacity 0.5 gives 1 - 0.15 /
							// 0.5 = 0.7, and 0.8 gives 1 - 0.15 / 0.2 = 0.25. At opacity 1, y is
							// 0, so this division by zero is never reached.
							newOpacity = 1 - 0.15f / (1 - opacity);
					    }
					    // The other parts can only be lowered here, never raised, so they fade out
					    // while the chosen part fades in.
					    if(before > newOpacity) 
					    	before = newOpacity;

					    modelOfPartsToShow.setPartsOpacity(id , before);
					}
				}		
				
			return;
		}

	}
		
	/**
	 * Set factor for character motion.
	 * @param pos
	 */
	public void setPointerPosition( float[] pos) {
		// Stores the reference without copying; draw scales element 0 for horizontal and element 1
		// for vertical parameters.
		pointerPosition = pos;
	}

	/**
	 * Initialize the motion controller for the character.
	 */
	public void initMotionController() {
		// The controller is created once and reused on later calls.
		if( motionController == null) {
			motionController = new IdleMotionController();
		}
		// With no model yet, the initial parameters are applied later by loadModel.
		if(model != null) {
			motionController.applyInitialParams(model);
		}
	}
	
	/**
	 * Draw the character with scroll effects.
	 * @param gl
	 */
	public void drawWithScroll( GL10 gl ) {
		
		gl.glPushMatrix();

		// scrollBack selects the direction; the offset lives in the shared scene manager, so it
		// persists between calls and across renderers.
		if(!sceneManager.scrollBack) {
			
			sceneManager.scrollOffset -= 100;
			// The lower bound is -1480 + 1065 = -415; from 0, five calls give -100, -200, -300,
			// -400, then -500 clamped to -415.
			if(sceneManager.scrollOffset < -1480 + 1065) {
				sceneManager.scrollOffset = -1480 + 1065;
			}
			gl.glTranslatef(sceneManager.scrollOffset, 50, 0);
		}
		else {
			sceneManager.scrollOffset += 100;
			// Scrolling back stops at 0, the starting position.
			if(sceneManager.scrollOffset > 0) {
				sceneManager.scrollOffset = 0;
			}
			gl.glTranslatef(sceneManager.scrollOffset, 50, 0);
		}	

		// The scale comes after the translate in the matrix, so the model is scaled by 1.7 but the
		// scroll offset and the 50 vertical shift are not.
		gl.glScalef(1.7f, 1.7f, 1.0f);

		draw(gl);
		
		// Popping restores the GL matrix, so the translate and scale do not build up from one
		// frame to the next.
		gl.glPopMatrix();
	}
	
	/**
	 * Apply links between character parts.
	 */
	public void applyPartsLinks() {
		// Needs a non-null model for characters 0 to 3; characters 1 to 3 take their linked
		// opacities from the jacket arm parts, character 0 from the shirt arm parts.
		if( settings.character == 0 ) {
			float opacity_L_01, opacity_L_02;
			float opacity_R_01, opacity_R_02;
			
			//Left arm
			opacity_L_01 = model.getPartsOpacity("PARTS_01_ARM_SHIRT_L_01");
			opacity_L_02 = model.getPartsOpacity("PARTS_01_ARM_SHIRT_L_02");
			// Each linked part copies its source directly: if the left shirt part 01 is at 0.4,
			// the training, tie and bare arm parts 01 are all set to 0.4.
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_SHIRT_TIE_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_SHIRT_TIE_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_L_02", opacity_L_02);
			
			//Right arm
			opacity_R_01 = model.getPartsOpacity("PARTS_01_ARM_SHIRT_R_01");
			opacity_R_02 = model.getPartsOpacity("PARTS_01_ARM_SHIRT_R_02");
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_SHIRT_TIE_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_SHIRT_TIE_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_R_02", opacity_R_02);
			
		} else if( settings.character == 1 ) {
			float opacity_L_01, opacity_L_02;
			float opacity_R_01, opacity_R_02;
			
			//Left arm
			opacity_L_01 = model.getPartsOpacity("PARTS_01_ARM_JACKET_L_01");
			opacity_L_02 = model.getPartsOpacity("PARTS_01_ARM_JACKET_L_02");
			model.setPartsOpacity("PARTS_01_ARM_PARKER_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_PARKER_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_INNER_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_INNER_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_L_02", opacity_L_02);
			
			//Right arm
			opacity_R_01 = model.getPartsOpacity("PARTS_01_ARM_JACKET_R_01");
			opacity_R_02 = model.getPartsOpacity("PARTS_01_ARM_JACKET_R_02");
			model.setPartsOpacity("PARTS_01_ARM_PARKER_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_PARKER_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_INNER_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_INNER_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_R_02", opacity_R_02);
			
		} else if( settings.character == 2 ) {
			float opacity_L_01, opacity_L_02;
			float opacity_R_01, opacity_R_02;
			
			//Left arm
			opacity_L_01 = model.getPartsOpacity("PARTS_01_ARM_JACKET_L_01");
			opacity_L_02 = model.getPartsOpacity("PARTS_01_ARM_JACKET_L_02");
			model.setPartsOpacity("PARTS_01_ARM_PARKER_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_PARKER_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_INNER_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_INNER_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_L_02", opacity_L_02);
			
			//Right arm
			opacity_R_01 = model.getPartsOpacity("PARTS_01_ARM_JACKET_R_01");
			opacity_R_02 = model.getPartsOpacity("PARTS_01_ARM_JACKET_R_02");
			model.setPartsOpacity("PARTS_01_ARM_PARKER_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_PARKER_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_INNER_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_INNER_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_R_02", opacity_R_02);
			
		} else if( settings.character == 3 ) {
			float opacity_L_01, opacity_L_02;
			float opacity_R_01, opacity_R_02;
			
			//Left arm
			opacity_L_01 = model.getPartsOpacity("PARTS_01_ARM_JACKET_L_01");
			opacity_L_02 = model.getPartsOpacity("PARTS_01_ARM_JACKET_L_02");
			model.setPartsOpacity("PARTS_01_ARM_PARKER_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_PARKER_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_INNER_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_INNER_L_02", opacity_L_02);
			model.setPartsOpacity("PARTS_01_ARM_L_01", opacity_L_01);
			model.setPartsOpacity("PARTS_01_ARM_L_02", opacity_L_02);
			
			//Right arm
			opacity_R_01 = model.getPartsOpacity("PARTS_01_ARM_JACKET_R_01");
			opacity_R_02 = model.getPartsOpacity("PARTS_01_ARM_JACKET_R_02");
			model.setPartsOpacity("PARTS_01_ARM_PARKER_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_PARKER_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_TRAINING_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_INNER_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_INNER_R_02", opacity_R_02);
			model.setPartsOpacity("PARTS_01_ARM_R_01", opacity_R_01);
			model.setPartsOpacity("PARTS_01_ARM_R_02", opacity_R_02);
			
		}
		
	}

	/**
	 * Draw the model.
	 * @param gl
	 */
	public void draw( GL10 gl ) {
		
		// Drawing before loadModel or setModel, or after release, does nothing.
		if( model == null ) return;
		
		// The motion controller runs before the pointer targets and part opacity are applied in this frame.
		if(motionController != null) {
			// Motion values are applied before the pointer values below, which therefore override
			// any shared parameters this frame.
			motionController.update(model);
		}
		
		if( pointerPosition != null) {
			
			// With pointerPosition[0] = 0.5, the head angle X target is 60 * 1.5 * 0.5 = 45, body
			// angle X is 22.5 and base X is -100; the third argument is the blend weight passed
			// with the value.
			model.setParamFloat( "PARAM_ANGLE_X", 60 * 1.5f * pointerPosition[0], 0.5f);
			model.setParamFloat( "PARAM_ANGLE_Y", 60 * 1.5f * pointerPosition[1], 0.5f);
			model.setParamFloat( "PARAM_BODY_ANGLE_X", 30 * 1.5f * pointerPosition[0], 0.8f);
			
			model.setParamFloat( "PARAM_BASE_X", -200 * 1.0f * pointerPosition[0], 0.5f);
			model.setParamFloat( "PARAM_BASE_Y", -100 * 1.0f * pointerPosition[1], 0.5f);
		}
		
		
		
		long time = UtSystem.getUserTimeMSec();
		
		float dt;
		// The first timed frame gets a zero step, which sends updatePartsOpacity down its snap
		// path.
		if(lastFrameTime == 0) {
			dt = 0.00f;
		}
		else {
			// A 16 ms gap gives dt 0.016, which updatePartsOpacity turns into an opacity step of
			// 0.032. A long gap, such as after release and reload, gives a large dt that clamps
			// the fade to 1 at once.
			dt = ((time - lastFrameTime) / 1000.0f);
		}

		// Because the clock is static, a second renderer drawing in the same frame sees only the
		// time since the first one drew.
		lastFrameTime = time;
	
		// Arm opacity and links are settled for this frame before the model is drawn. An
		// character outside 0 to 3 skips this step.
		if( settings.character == 0 ) {
			
			//
			//  Shirt
			//
			String files_STYLE0[] = new String[] {
					"VISIBLE:PARTS_01_ARM_SHIRT_L_01",
					"VISIBLE:PARTS_01_ARM_SHIRT_L_02",
					null
					};
			String files_STYLE0_R[] = new String[] {
					"VISIBLE:PARTS_01_ARM_SHIRT_R_01",
					"VISIBLE:PARTS_01_ARM_SHIRT_R_02",
					null
					};

			// The frame step dt is passed as partsOpacity, so it sets how far the fade moves this
			// frame.
			updatePartsOpacity(model, files_STYLE0 , dt );
			updatePartsOpacity(model, files_STYLE0_R , dt );
			
			
		} else if( settings.character == 1 ) {
			
			//
			//  Arms
			//
			String files_STYLE1[] = new String[] {
					"VISIBLE:PARTS_01_ARM_JACKET_L_01",
					"VISIBLE:PARTS_01_ARM_JACKET_L_02",
					null
					};
			
			
			//
			//  Arms
			//
			String files_STYLE1_R[] = new String[] {
					"VISIBLE:PARTS_01_ARM_JACKET_R_01",
					"VISIBLE:PARTS_01_ARM_JACKET_R_02",
					null
					};
			
			
			updatePartsOpacity(model, files_STYLE1 ,  dt );
			updatePartsOpacity(model, files_STYLE1_R ,  dt );
		} else if( settings.character == 2 ) {
			
			//
			//  Arm
			//
			String files_STYLE2[] = new String[] {
					"VISIBLE:PARTS_01_ARM_JACKET_L_01",
					"VISIBLE:PARTS_01_ARM_JACKET_L_02",
					null
					};
			
			//
			//  Arm
			//
			String files_STYLE2_R[] = new String[] {
					"VISIBLE:PARTS_01_ARM_JACKET_R_01",
					"VISIBLE:PARTS_01_ARM_JACKET_R_02",
					null
					};

			
			updatePartsOpacity(model, files_STYLE2 ,  dt );
			updatePartsOpacity(model, files_STYLE2_R ,  dt );
		} else if( settings.character == 3 ) {
			
			//
			//  Arms
			//
			String files_STYLE3[] = new String[] {
					"VISIBLE:PARTS_01_ARM_JACKET_L_01",
					"VISIBLE:PARTS_01_ARM_JACKET_L_02",
					null
					};

			
			//
			//  Arms
			//
			String files_STYLE3_R[] = new String[] {
					"VISIBLE:PARTS_01_ARM_JACKET_R_01",
					"VISIBLE:PARTS_01_ARM_JACKET_R_02",
					null
					};
		
			
			updatePartsOpacity(model, files_STYLE3 ,  dt );
			updatePartsOpacity(model, files_STYLE3_R ,  dt );
		}
		
		// Linking after the fades keeps the linked arm parts matched to this frame's opacities.
		applyPartsLinks();
		
		// The GL context is handed to the model, then update applies the parameter and opacity
		// changes before draw renders them.
		model.setGL(gl);
		model.update();
		model.draw();	
	}
	
	public void release() {
		// The scene manager's modelData and textureData are left in place, so a later loadModel
		// rebuilds the model from the same bytes; initMotionController must run again for idle
		// motion.
		initialized = false;
		model = null;
		pointerPosition = null;
		motionController = null;
	}
	
	public boolean isLoaded() {
		// True only between a completed loadModel and the next release.
		return initialized;
	}

	/**
	 * Get the motion controller.
	 * @return
	 */
	public IdleMotionController getMotionController() {
		// Returns null before initMotionController and after release.
		return motionController;
	}

}
