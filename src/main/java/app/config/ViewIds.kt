/*
 * Gathers the view ids used across the SDK's screens into named constants. They cover the consent
 * screen, the language picker, the face detection frames and hints, and the manual document scan
 * screen. They also cover the shared action button's card, text and progress, the preparation and
 * upload screens, the selfie video screen, and the generic animation, camera preview and toolbar
 * views. The members that end in ActionButton map to ids with different names, as the comments on
 * each one show.
 */
package app.config

import com.velvefen.passbase_sdk.R

/**
 * Resource ids by name: each member is R.id.<member in snake_case>, except the demo-mode action
 * buttons (HostPresenter), which name the action button of their screen's layout.
 */
object ViewIds {
    /**
     * Maps to passbase_scan_front_document_button, not to an id of its own name.
     */
    const val additionalDocumentActionButton = R.id.passbase_scan_front_document_button
    const val challenge_frame_image = R.id.challenge_frame_image
    const val consent_checkbox = R.id.consent_checkbox
    const val consent_content = R.id.consent_content
    const val consent_steps_layout = R.id.consent_steps_layout
    const val consent_toolbar = R.id.consent_toolbar
    const val face_frame_image = R.id.face_frame_image
    const val fake_face_image = R.id.fake_face_image
    const val first_step_view = R.id.first_step_view
    const val fragment_scan_corners_frame_container = R.id.fragment_scan_corners_frame_container
    const val hint_top_text = R.id.hint_top_text
    /**
     * Maps to passbase_select_document_action.
     */
    const val identityDocumentActionButton = R.id.passbase_select_document_action
    /**
     * Maps to passbase_reusable_resource_action.
     */
    const val identityDocumentCheckActionButton = R.id.passbase_reusable_resource_action
    const val language_arrow = R.id.language_arrow
    const val language_item_flag = R.id.language_item_flag
    const val language_item_name = R.id.language_item_name
    const val language_list_layout = R.id.language_list_layout
    const val language_list_scroll = R.id.language_list_scroll
    const val language_select_parent = R.id.language_select_parent
    /**
     * Holds the same id as takeSelfieVideoAction, take_selfie_video_action, so both constants find
     * the same view.
     */
    const val livenessActionButton = R.id.take_selfie_video_action
    /**
     * The microblink_manual_ ids belong to the manual scan activity: message, back, flash, scan
     * and file buttons, surface, container and side image.
     */
    const val microblink_manual_action_message = R.id.microblink_manual_action_message
    const val microblink_manual_back_button = R.id.microblink_manual_back_button
    const val microblink_manual_flash_button = R.id.microblink_manual_flash_button
    const val microblink_manual_liveness_surface = R.id.microblink_manual_liveness_surface
    const val microblink_manual_scan_button = R.id.microblink_manual_scan_button
    const val microblink_manual_scan_container = R.id.microblink_manual_scan_container
    const val microblink_manual_select_file_button = R.id.microblink_manual_select_file_button
    const val microblink_manual_side_image = R.id.microblink_manual_side_image
    const val overlay_image = R.id.overlay_image
    /**
     * Card, progress and text of the shared action button layout.
     */
    const val passbase_action_btn_card = R.id.passbase_action_btn_card
    const val passbase_action_btn_progress = R.id.passbase_action_btn_progress
    const val passbase_action_btn_text = R.id.passbase_action_btn_text
    const val passbase_microbl_document_confirm = R.id.passbase_microbl_document_confirm
    const val passbase_prepare_verification_action = R.id.passbase_prepare_verification_action
    const val passbase_prepare_verification_parent = R.id.passbase_prepare_verification_parent
    const val passbase_prepare_verification_progress = R.id.passbase_prepare_verification_progress
    const val progress_image = R.id.progress_image
    const val result_text = R.id.result_text
    const val second_step_view = R.id.second_step_view
    const val security_footer_text = R.id.security_footer_text
    const val selected_language_flag = R.id.selected_language_flag
    const val selected_language_name = R.id.selected_language_name
    const val selfie_animation = R.id.selfie_animation
    const val toolbar_anchored_view = R.id.toolbar_anchored_view
    /**
     * Maps to passbase_securely_data_transfer_action.
     */
    const val uploadingActionButton = R.id.passbase_securely_data_transfer_action
    const val takeSelfieVideoAction = R.id.take_selfie_video_action
    /**
     * The takeSelfieVideo ids are the selfie video screen's animation, container, progress, reauth
     * view and toolbar.
     */
    const val takeSelfieVideoAnimation = R.id.take_selfie_video_animation
    const val takeSelfieVideoContainer = R.id.take_selfie_video_container
    const val takeSelfieVideoProgress = R.id.take_selfie_video_progress
    const val takeSelfieVideoReauthView = R.id.take_selfie_video_reauth_view
    const val takeSelfieVideoToolbar = R.id.take_selfie_video_toolbar
    /**
     * Generic ids that recur across layouts, named in camelCase.
     */
    const val animationView = R.id.animation_view
    const val cameraPreviewView = R.id.camera_preview_view
    const val toolbar = R.id.toolbar
}
