/*
 * Holds the string keys of a command protocol as public static final constants, named by group
 * with _CMD, _OP_ and _RS_ parts. The class declares only literals, with no methods and no state.
 * Every field is a compile-time String constant, so Java copies its value into each class that
 * reads it. Changing a value therefore means recompiling those classes too.
 */
package com.braririo.service;

public class CT {
    /**
     * In the service group, the auth failure value is SERVICE_OP_AUTH's value with "_fail"
     * appended.
     */
    final public static String SERVICE_CMD="service";
    final public static String SERVICE_OP_AUTH="sdk_auth";
    final public static String SERVICE_RS_AUTH_FAIL="sdk_auth_fail";
    final public static String SERVICE_OP_ACTIVE="active";
    final public static String SERVICE_OP_IDLE="idle";
    final public static String SERVICE_OP_DESTROY="force_destroy";
    final public static String SERVICE_OP_PREDEINIT="pre_deinit";
    /**
     * The window on and off values are the bare words "on" and "off", so these two values alone do
     * not show their group. The lock, unlock and surface values carry a "window_" prefix.
     */
    final public static String WINDOW_CMD="window";
    final public static String WINDOW_OP_ON="on";
    final public static String WINDOW_OP_OFF="off";
    final public static String WINDOW_OP_FADE_OUT="fade_out";
    final public static String WINDOW_OP_FADE_IN="fade_in";
    final public static String WINDOW_OP_UNLOCK = "window_unlock";
    final public static String WINDOW_OP_LOCK = "window_lock";
    final public static String WINDOW_OP_GET_SURFACE_STATE="window_surface_state";
    final public static String WINDOW_RS_SURFACE_READY="window_surface_ready";
    final public static String WINDOW_RS_SURFACE_DESTROY="window_surface_destroy";
    /**
     * The touch result values all begin with "window_" and end in "_touch".
     */
    final public static String WINDOW_RS_RAW_TOUCH="window_raw_touch";
    final public static String WINDOW_RS_EYE_LEFT_TOUCH="window_eye_left_touch";
    final public static String WINDOW_RS_EYE_RIGHT_TOUCH="window_eye_right_touch";
    /**
     * audio apk
     */
    /**
     * 1. asr
     */
    // operation
    final public static String AUDIO_CMD_OLD ="audio";
    /**
     * Two audio command names coexist: "audio" in AUDIO_CMD_OLD and "audioG2" here. They are
     * different strings, so an equals test against one never matches the other.
     */
    final public static String AUDIO_CMD="audioG2";
    final public static String AUDIO_OP_RESET_PARAMETER ="audio_reset_parameter";

    final public static String AUDIO_OP_WAKEUP ="audio_wakeup";                     //同步喚醒
    final public static String AUDIO_OP_WAKEUP_ASYNC ="audio_wakeup_async";         //非同步喚醒
    final public static String AUDIO_OP_WAKE_RECOGNIZE = "audio_start_wakeup_recognize";
    final public static String AUDIO_OP_WAKE_SPEECH2TEXT = "audio_start_wakeup_speech2text";
    final public static String AUDIO_OP_RECOGNIZE_STOP = "audio_recognize_stop";
    final public static String AUDIO_OP_SPEECH2TEXT_STOP = "audio_speech2text_stop";
    final public static String AUDIO_OP_MIX_UNDERSTAND_STOP = "audio_mix_understand_stop";
    final public static String AUDIO_OP_NO_WAKEUP_RECOGNIZE = "audio_start_no_wakeup_recognize";//start wakeup_recognize Cmd without wakeup
    final public static String AUDIO_OP_NO_WAKEUP_MIX_UNDERSTAND = "audio_start_no_wakeup_mix_understand";//start mix_understand Cmd without wakeup
    final public static String AUDIO_OP_NO_WAKEUP_SPEECH2TEXT = "audio_start_no_wakeup_speech2text"; //start speech2text Cmd without wakeup
    final public static String AUDIO_OP_NO_WAKEUP_LOCALCOMMAND = "audio_start_no_wakeup_localcommand";//start localcommand Cmd without wakeup
    /**
     * This stop value is AUDIO_OP_NO_WAKEUP_LOCALCOMMAND's value with "_stop" appended, so a
     * startsWith test on the start value also matches the stop value.
     */
    final public static String AUDIO_OP_NO_WAKEUP_LOCALCOMMAND_STOP = "audio_start_no_wakeup_localcommand_stop";
    final public static String AUDIO_OP_WAKEUP_AND_COMMAND_SYNC="audio_wakeup_and_command_sync";

    final public static String AUDIO_OP_SETUP_SPEAK_PARAMETER="audio_setup_speak_parameter";
    final public static String AUDIO_OP_SETUP_LISTEN_PARAMETER="audio_setup_listen_parameter";

    final public static String AUDIO_OP_MIOT_AUTH="audio_setup_miot_auth";

    /**
     * Each hotword state value is AUDIO_RS_HOTWORD's value followed by "_state_" and a state word,
     * for example "audio_hotword_state_sleep".
     */
    final public static String AUDIO_RS_HOTWORD = "audio_hotword"; //hotword speaking state
    final public static String AUDIO_RS_HOTWORD_STATE_SLEEP = "audio_hotword_state_sleep";  //hotword enable; keyword not speaking
    final public static String AUDIO_RS_HOTWORD_STATE_WAKEUP = "audio_hotword_state_wakeup";  //keyword has been speaking,disable hotword for G2 task
    final public static String AUDIO_RS_HOTWORD_STATE_LISTEN = "audio_hotword_state_listen";  //hotword state is listening
    final public static String AUDIO_RS_HOTWORD_STATE_THINKING = "audio_hotword_state_thinking";  //hotword state is thinking

    /**
     * The wakeup, recognize, speech and local command families share one pattern: a key value,
     * plus OK and FAIL values made by appending "_ok" or "_fail" to it.
     */
    final public static String AUDIO_RS_WAKEUP_RESULT = "audio_wakeup_result";    // rs cmd
    final public static String AUDIO_RS_WAKEUP_RESULT_OK = "audio_wakeup_result_ok"; //wakeup success rs cmd
    final public static String AUDIO_RS_WAKEUP_RESULT_FAIL = "audio_wakeup_result_fail"; //wakeup fail rs cmd

    final public static String AUDIO_RS_RECOGNIZE_RESULT = "audio_recognize_result";    // rs cmd
    final public static String AUDIO_RS_RECOGNIZE_RESULT_OK = "audio_recognize_result_ok"; //recognize success rs cmd
    final public static String AUDIO_RS_RECOGNIZE_RESULT_FAIL = "audio_recognize_result_fail"; //recognize fail rs cmd

    final public static String AUDIO_RS_SPEECH_RESULT = "audio_speech_result";    // rs cmd
    final public static String AUDIO_RS_SPEECH_RESULT_OK = "audio_speech_result_ok"; //speech2text success rs cmd
    final public static String AUDIO_RS_SPEECH_RESULT_FAIL = "audio_speech_result_fail"; //speech2text fail rs cmd

    final public static String AUDIO_RS_MIX_UNDERSTAND_RESULT = "audio_mix_understand_result";    // rs cmd
    /**
     * The mix-understand OK values break that pattern because "cloud" or "local" sits before
     * "_result_ok". As a result, neither starts with AUDIO_RS_MIX_UNDERSTAND_RESULT's value, while
     * the fail value does.
     */
    final public static String AUDIO_RS_MIX_UNDERSTAND_RESULT_CLOUD_OK = "audio_mix_understand_cloud_result_ok"; //server mix_understand_result_ok
    final public static String AUDIO_RS_MIX_UNDERSTAND_RESULT_FAIL = "audio_mix_understand_result_fail"; //decode fail, mix understand rs cmd
    final public static String AUDIO_RS_MIX_UNDERSTAND_RESULT_LOCAL_OK = "audio_mix_understand_local_result_ok"; //decode ok, local_command hit

    final public static String AUDIO_RS_LOCAL_COMMAND_RESULT = "audio_local_command_result";    // rs cmd
    final public static String AUDIO_RS_LOCAL_COMMAND_RESULT_OK = "audio_local_command_result_ok"; //decode ok, local_command hit
    final public static String AUDIO_RS_LOCAL_COMMAND_RESULT_FAIL = "audio_local_command_result_fail"; //decode fail, local_command rs cmd

    /**
     * ASR state values begin with "asr_state_" and listen types with "asr_listen_type_", without
     * the "audio_" prefix. Only this key and the volume key below carry "audio_".
     */
    final public static String AUDIO_RS_ASR_STATUS = "audio_speech_asr_status";    // rs cmd
    final public static String AUDIO_RS_ASR_STATE_START = "asr_state_start"; //speech2text start to listen cmd
    final public static String AUDIO_RS_ASR_STATE_BEGIN_OF_SPEECH = "asr_state_begin_of_speech"; //VAD;start to listen cmd
    final public static String AUDIO_RS_ASR_STATE_END_OF_SPEECH = "asr_state_end_of_speech"; // stop to listen cmd
    final public static String AUDIO_RS_ASR_STATE_NONE = "asr_state_none"; //asr stop cmd SPEECH2TEXT ,LOCAL_COMMAND ,MIX_UNDERSTAND, OP_WAKEUP_RECOGNIZE stop cmd
    final public static String AUDIO_RS_ASR_LISTEN_TYPE_WAKE_UP = "asr_listen_type_wakeup"; // wakeup asr listen type
    final public static String AUDIO_RS_ASR_LISTEN_TYPE_RECOGNIZE = "asr_listen_type_recognize";  // recognize asr listen type
    final public static String AUDIO_RS_ASR_LISTEN_TYPE_UNDERSTAND = "asr_listen_type_understand"; // understand asr listen type
    final public static String AUDIO_RS_ASR_LISTEN_TYPE_MIX = "asr_listen_type_mix"; // mix understand asr listen type
    final public static String AUDIO_RS_ASR_LISTEN_TYPE_LOCAL_COMMAND = "asr_listen_type_localcommand"; //localcommand asr listen type
    final public static String AUDIO_RS_ASR_LISTEN_TYPE_NONE = "asr_listen_type_none"; // no asr listen type

    final public static String AUDIO_RS_ASR_VOLUME_CHANGE = "audio_asr_volume_change"; // asr volume level change

    /**
     * 2.tts apk
     */
    final public static String TTS_CMD="tts";
    /**
     * The speak-and-recognize pair inserts "_recognize" into its values, so they differ from the
     * TTS_OP_SPEAK and TTS_OP_SPEAK_STOP values.
     */
    final public static String TTS_OP_SPEAK="tts_speak_start";
    final public static String TTS_OP_SPEAK_PAUSE="tts_speak_pause";
    final public static String TTS_OP_SPEAK_RESUME="tts_speak_resume";
    final public static String TTS_OP_SPEAK_STOP="tts_speak_stop";
    final public static String TTS_OP_SPEAK_AND_RECOGNIZE = "tts_speak_recognize_start";
    final public static String TTS_OP_SPEAK_AND_RECOGNIZE_STOP = "tts_speak_recognize_stop";

    /**
     * States begin with "tts_rs_state_" and types with "tts_rs_type_", while the status key itself
     * is "tts_rs_speak_status".
     */
    final public static String TTS_RS_SPEAK_STATUS = "tts_rs_speak_status";    // rs cmd
    final public static String TTS_RS_SPEAK_STATE_START = "tts_rs_state_start";  //tts speak start cmd
    final public static String TTS_RS_SPEAK_STATE_SPEAKING = "tts_rs_state_speaking";  //tts speaking cmd
    final public static String TTS_RS_SPEAK_STATE_PAUSE = "tts_rs_state_pause";  //tts speak pause cmd
    final public static String TTS_RS_SPEAK_STATE_NONE = "tts_rs_state_none";  //tts stop cmd
    final public static String TTS_RS_SPEAK_TYPE_NONE = "tts_rs_type_none"; //tts no speak type
    final public static String TTS_RS_SPEAK_TYPE_NORMAL = "tts_rs_type_normal"; //tts normal speak type


    /**
     * The OK and FAIL completion values are the completion key with "_ok" or "_fail" appended.
     */
    final public static String TTS_RS_COMPLETE = "tts_complete";  //speak complete
    final public static String TTS_RS_COMPLETE_OK = "tts_complete_ok";  //speak complete ok
    final public static String TTS_RS_COMPLETE_FAIL = "tts_complete_fail";  //speak complete fail
    /**
     * These three values sit among the speech-output constants but begin with "robot_" and share
     * nothing with the "tts" values.
     */
    final public static String CONTROL_OP_TURN = "robot_turn_control";
    final public static String CONTROL_OP_MOVE = "robot_move_control";
    final public static String CONTROL_OP_STOP_ACTION = "robot_stop_action";

    /**
     * 3.bootup
     */
    final public static String ACTION_CMD="action";
    /**
     * ACTION_CMD's value "action" is declared just above. MOTION_CMD is the motion command name,
     * and the MOTION_OP_ and MOTION_RS_ values appear at the end of the class.
     */
    final public static String ACTIVITY_RS_RESULT="activity_result";
    final public static String AUTO_CMD="robot_auto_mode";
    final public static String AUTO_OP_ON="auto_on";
    final public static String AUTO_OP_OFF="auto_off";
    final public static String MOTION_CMD="motion";


    /**
     * The motor and position values begin with "kiwi_", while the sound, face and DOA values do
     * not.
     */
    final public static String CONTROL_CMD="control_kiwi";
    final public static String CONTROL_OP_SOUND_WHERE = "sound_from_where";
    final public static String CONTROL_OP_FACE_WHERE  = "face_from_where";
    final public static String CONTROL_OP_MOTOR = "kiwi_motor";
    final public static String CONTROL_OP_BACK_TO_POSITION = "kiwi_back_to_position";
    final public static String CONTROL_OP_SET_CURRENT_POSITION = "kiwi_set_current_position";
    final public static String CONTROL_OP_FOLLOW_ME = "kiwi_follow_me";

    final public static String CONTROL_OP_DOA_GET_DIRECTION = "get_doa_direction";
    final public static String CONTROL_OP_DOA_TURN_TO = "doa_turn_to";

    /**
     * The back-to-position and sound-from-where results are their operation values with "_result"
     * appended. The turn-to result instead appends "_status" to CONTROL_OP_DOA_TURN_TO's value.
     */
    final public static String CONTROL_RS_BACK_TO_POSITION = "kiwi_back_to_position_result";
    final public static String CONTROL_RS_DOA_TURN_TO = "doa_turn_to_status";
    final public static String CONTROL_RS_SOUND_WHERE = "sound_from_where_result";

    /**
     * The command value is the bare word "robot". The operation values start with a subsystem word
     * such as "motor_", "led_", "robot_", "wheel_" or "ui_", except the camera-pose pair, which is
     * camelCase.
     */
    final public static String ROBOT_SENSOR_CMD="robot";
    final public static String ROBOT_OP_ENABLE_TORQUE="motor_enableTorque";
    final public static String ROBOT_OP_ENABLE_SYSTEM_LED="led_enable_system_led";
    final public static String ROBOT_OP_DISABLE_SYSTEM_LED="led_disable_system_led";
    final public static String ROBOT_OP_ENABLE_LED="led_enableLed";
    final public static String ROBOT_OP_SET_LED_COLOR="led_setLedColor";
    final public static String ROBOT_OP_ENABLE_LED_BREATH="led_enableLedBreath";
    final public static String ROBOT_OP_RESET_MAIN_BOARD="robot_reset_mainboard";
    final public static String ROBOT_OP_GET_CAMERA_POSE="getCameraPose";
    final public static String ROBOT_OP_SET_CAMERA_POSE="setCameraPose";


    final public static String ROBOT_OP_STOP_SENSOR_TYPE="robot_sensor_type_stop";
    final public static String ROBOT_OP_REQUEST_SENSOR_TYPE="robot_sensor_type_request";

    final public static String ROBOT_OP_WHEEL_LOCK = "wheel_lock";
    final public static String ROBOT_OP_WHEEL_UNLOCK = "wheel_unlock";

    final public static String ROBOT_OP_ENABLE_SYSTEM_ALERT="ui_enable_system_alert";
    final public static String ROBOT_OP_DISABLE_SYSTEM_ALERT="ui_disable_system_alert";
    /**
     * Event values are camelCase names rather than snake_case. ROBOT_RS_GET_CAMERA_POSE_RESULT is
     * ROBOT_OP_GET_CAMERA_POSE's value with "value_" prefixed.
     */
    final public static String ROBOT_RS_ONTOUCHEVENT="onTouchEvent";

    final public static String ROBOT_RS_PIR="onPirEvent";
    final public static String ROBOT_RS_DROP="onDropSensorEvent";
    final public static String ROBOT_RS_SYSTEM_ERROR = "onMotorErrorEvent";
    final public static String ROBOT_RS_GET_CAMERA_POSE_RESULT = "value_getCameraPose";
    /**
     * This operation value is snake_case, like the operation values above the events.
     */
    final public static String ROBOT_OP_SET_DROP_SENSOR_TYPE = "robot_set_drop_sensor_type";


    /**
     * GRAMMAR_OP_ADD_CMD_IN_HOTWORD's value starts with GRAMMAR_OP_ADD_CMD's value, so a
     * startsWith test on "grammar_add" matches both.
     */
    final public static String GRAMMAR_CMD="grammar";
    final public static String GRAMMAR_OP_ADD_CMD="grammar_add";
    final public static String GRAMMAR_OP_ADD_CMD_IN_HOTWORD="grammar_add_in_hotword";
    final public static String GRAMMAR_RS_ADD_OK="grammar_add_finish";
    final public static String GRAMMAR_RS_ADD_FAIL="grammar_add_fail";

    /**
     * This is the only value in the class that starts with a capital letter. String.equals is
     * case-sensitive, so "monitor" would not match it.
     */
    final public static String MONITOR_CMD="Monitor";


    /**
     *
     *  KIWI SPECIAL CMD
     */
    final public static String SLAM_CMD = "kiwi_slam_cmd";

    /**
     * The operation values share the "kiwi_slam_" prefix with SLAM_CMD's own value.
     */
    final public static String SLAM_OP_GOTO_LANDMARK = "kiwi_slam_goto_landmark";
    final public static String SLAM_OP_ADD_LANDMARK = "kiwi_slam_add_landmark";
    final public static String SLAM_OP_ADD_ROUTE_MAP = "kiwi_slam_add_route_map";

    /**
     * This group has type values instead of operation values, and each begins with "sync_type_".
     */
    final public static String SYNC_CMD = "kiwi_sync_cmd";
    final public static String SYNC_2W_TALK_TYPE_SLAME = "sync_type_slam_talk";
    final public static String SYNC_2W_TALK_TYPE_MOTINOLIST = "sync_type_motionlist";
    final public static String SYNC_2W_TALK_TYPE_SURFACE_STATE = "sync_type_surface_state";

    /**
     *
     *  AIDLSYNC
     */
    final public static String SYNC_AIDL_CMD = "kiwi_aidl_sync_cmd";
    /**
     * The operation values here use mixed prefixes ("aidl_sync_", "motion_", "robot_", "sensor_"),
     * so a prefix does not identify this group. The surface-state value also differs from
     * WINDOW_OP_GET_SURFACE_STATE's.
     */
    final public static String SYNC_AIDL_OP_TEST_AIDL = "test_aidl_sync";
    final public static String SYNC_AIDL_OP_GET_SURFACE_STATE= "aidl_sync_cmd_get_surface_state";
    final public static String SYNC_AIDL_MOTION_OP_GET_CURRENT_POSITION= "motion_get_current_position";
    final public static String SYNC_AIDL_MOTION_OP_GET_PREPARE_FACE = "motion_get_prepare_face" ;
    final public static String SYNC_AIDL_MOTION_OP_GET_DURATION = "motion_get_duration" ;
    final public static String SYNC_AIDL_GET_MOTOR_DEGREE= "robot_motor_get_degree";
    final public static String SYNC_AIDL_GET_MOTOR_PRESENT_DEGREE= "robot_motor_get_present_degree";
    final public static String SYNC_AIDL_GET_ROTOT_PRESENT_LOCATION= "robot_get_present_location";
    final public static String SYNC_AIDL_GET_DROP_SENSOR_STATE= "aidl_sync_get_drop_sensor_state";
    final public static String SYNC_AIDL_GET_ROBOT_ERROR_STATE= "robot_mainboard_get_error_flag";
    final public static String SYNC_AIDL_GET_DROP_SENSOR_NUMBER= "sensor_drop_get_the amount";




    /**
     * motion
     */
    final public static String MOTION_OP_LIST               = "request_motion_list";
    /**
     * "motion_start" is a prefix of all six play values and of no other motion value.
     * "motion_prepare" is likewise a prefix of MOTION_OP_PREPARE_PLAY's value.
     */
    final public static String MOTION_OP_PLAY_BY_BIN        = "motion_start_by_bin";
    final public static String MOTION_OP_PLAY_FADEIN_BY_BIN = "motion_start_fadein_in_by_bin";
    final public static String MOTION_OP_PLAY               = "motion_start";
    final public static String MOTION_OP_PLAY_FADEIN        = "motion_start_fadein";
    final public static String MOTION_OP_PLAY_IN_PATH       = "motion_start_in_path";
    final public static String MOTION_OP_PLAY_FADEIN_IN_PATH= "motion_start_fadein_in_path";
    final public static String MOTION_OP_PREPARE            = "motion_prepare";
    final public static String MOTION_OP_PREPARE_PLAY       = "motion_prepare_play";
    final public static String MOTION_OP_SET_PREPARE_FACE   = "motion_set_prepare_face";
    final public static String MOTION_OP_STOP               = "motion_stop";
    final public static String MOTION_OP_STOP_FADEOUT       = "motion_stop_fadeout";
    final public static String MOTION_OP_RESET              = "motion_reset";
    final public static String MOTION_OP_PAUSE              = "motion_pause";
    final public static String MOTION_OP_RESUME             = "motion_resume";
    final public static String MOTION_OP_SEEK               = "motion_seek";
    final public static String MOTION_OP_MOTOR_IGNORE       = "motion_motor_ignore";
    final public static String MOTION_OP_MOTOR_RESET        = "motion_motor_reset";
    final public static String MOTION_OP_SET_VOLUME         = "motion_mp4_set_volume";

    /**
     * The prepare OK and FAIL values extend "motion_prepare_state_", and the three play-state
     * values below use "play_" instead of "motion_".
     */
    final public static String MOTION_RS_LIST               = "motion_list";
    final public static String MOTION_RS_CAMERA             = "motion_camera_take_one";
    final public static String MOTION_RS_PLAYBACK           = "motion_playback";
    final public static String MOTION_RS_PLAYBACK_ERROR     = "motion_playback_error";
    final public static String MOTION_RS_PREPARE_OK         = "motion_prepare_state_ok";
    final public static String MOTION_RS_PREPARE_FAIL       = "motion_prepare_state_fail";
    final public static String MOTION_RS_COMPLETE           = "motion_complete";
    final public static String MOTION_RS_ERROR              = "motion_error";

    final public static String MOTION_RS_PLAY               = "play_start";
    final public static String MOTION_RS_STOP               = "play_stop";
    final public static String MOTION_RS_PAUSE              = "play_pause";

    /**
     * This value is a separate key, neither an operation nor a result.
     */
    final public static String MOTION_T_MOTIONNAME          = "motion_name";


}
