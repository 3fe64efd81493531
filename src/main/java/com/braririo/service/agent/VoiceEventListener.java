package com.braririo.service.agent;

/**
 * Voice service events delivered to the application; implement it directly or extend
 * VoiceEventCallback to skip unused methods.
 */
public interface VoiceEventListener {

    enum SpeakType {
        NONE,           // none type
        NORMAL          // normal type
    }
    enum SpeakState {
        NONE,           // none type
        START,          // start state
        PAUSE,          // pause state
        SPEAKING,       // speaking state
    }

    /**
     * Listen mode reported with speech state and volume callbacks.
     */
    enum ListenType {
        NONE,           // none type
        WAKE_UP,        // wakeup
        UNDERSTAND,     // understand
        RECOGNIZE,      // recognize
        LOCAL_COMMAND,  // local command
        MIX,            // mix
        ONE_SHOT        // one shot
    }

    /**
     * Kind of result carried by the recognize and mix-understand callbacks.
     */
    enum ResultType {
        NONE,           // none type
        UNDERSTAND,     // understand
        RECOGNIZE,      // recognize
        LOCAL_COMMAND   // local command
    }

    /**
     * Speech detection progress for a listen session, reported through onSpeechState.
     */
    enum SpeechState {
        NONE,           // none type
        START,          // start type
        BEGIN_OF_SPEECH,// begin of speech type
        END_OF_SPEECH   // end of speech type
    }

    /**
     * Current hotword stage, reported together with a HotwordType in onHotwordChange.
     */
    enum HotwordState{
        SLEEP,
        WAKEUP,
        LISTEN,
        THINKING
    }

    /**
     * Which hotword stage the change belongs to; its JSON payload is passed as jsonString.
     */
    enum HotwordType{
        WAKEUP,
        LOCALCOMMAND,
        ASR,
        NLP
    }

    /**
     * The wakeup callback to application
     *
     * @param isError false meaning no error occur and otherwise
     * @param score  the wakeup score
     * @param direction  the wakeup direction
     */
    void onWakeup(boolean isError, String score, float direction);

    /**
     * The TTS complete callback to application
     *
     * @param isError false meaning no error occur and otherwise
     */
    void onTTSComplete(boolean isError);

    /**
     * The recognizer complete callback to application
     *
     * @param isError false meaning no error occur and otherwise
     * @param type    the result type
     * @param json      the json data if any
     */
    void onSpeechRecognizeComplete(boolean isError, ResultType type, String json);

    /**
     * The recognizer complete callback to application for speech-to-text
     *
     * @param isError       false meaning no error occur and otherwise
     * @param json          the json data (result str) if any
     */
    void onSpeech2TextComplete(boolean isError, String json);

    /**
     * The mix understanding complete callback to application
     *
     * @param isError false meaning no error occur and otherwise
     * @param type    the result type
     * @param json      the json data if any
     */
    void onMixUnderstandComplete(boolean isError, ResultType type, String json);

    /**
     * The start callback to application
     *
     * @param type   the listen type
     * @param state its state
     */
    void onSpeechState(ListenType type, SpeechState state);

    /**
     * The speak callback to application
     *
     * @param type  the speak type
     * @param state its state
     * @see {@link com.braririo.service.agent.VoiceEventListener.SpeakState}
     */
    void onSpeakState(SpeakType type, SpeakState state);

    /**
     * update grammar callback to application
     */
    void onGrammarState(boolean isUpdateOK, String errmsg);

    /**
     * user listen volume callback
     * @param type the listen type
     * @param volume the current volume
     */
    void onListenVolumeChanged(ListenType type, int volume);

    /**
     * Hotword state change callback; curState is the new state, type tells the stage and
     * jsonString holds its data.
     */
    void onHotwordChange(HotwordState curState, HotwordType type, String jsonString);

}
