/*
 * Declares static native getters that hand Java the constants of a native library. The first
 * returns an int and every later one returns a String. None takes arguments and none has a Java
 * body, so each value comes only from the native side. A call made before a library that binds
 * these names is loaded throws UnsatisfiedLinkError.
 */
package com.opentok.otc;

/**
 * The OpenTok native library's JNI entry points that the wrappers in this package call. The library
 * itself is native code for Android devices; it is not loaded here, so these natives stay unbound.
 */
public class opentokJNI {
    /**
     * By the JNI naming rules, each underscore in a method name becomes _1 in the native symbol.
     * So this getter binds to
     * Java_com_opentok_otc_opentokJNI_OTC_1VIDEO_1FRAME_1METADATA_1MAX_1SIZE_1get.
     */
    public static final native int OTC_VIDEO_FRAME_METADATA_MAX_SIZE_get();
    /**
     * From here to the end, each getter returns a String key. Being static, each is called on the
     * class itself, with no instance.
     */
    public static final native String OTC_STATS_KEY_ACTIVECONNECTION_get();
    public static final native String OTC_STATS_KEY_ACTUALENCBITRATE_get();
    public static final native String OTC_STATS_KEY_AUDIOOUTPUTLEVEL_get();
    public static final native String OTC_STATS_KEY_AUDIOINPUTLEVEL_get();
    public static final native String OTC_STATS_KEY_AVAILABLERECEIVEBANDWIDTH_get();
    public static final native String OTC_STATS_KEY_AVAILABLESENDBANDWIDTH_get();
    public static final native String OTC_STATS_KEY_BUCKETDELAY_get();
    public static final native String OTC_STATS_KEY_BYTESRECEIVED_get();
    public static final native String OTC_STATS_KEY_BYTESSENT_get();
    public static final native String OTC_STATS_KEY_CHANNELID_get();
    public static final native String OTC_STATS_KEY_CODECNAME_get();
    public static final native String OTC_STATS_KEY_COMPONENT_get();
    public static final native String OTC_STATS_KEY_CONTENTNAME_get();
    public static final native String OTC_STATS_KEY_ECHOCANCELLATIONQUALITYMIN_get();
    public static final native String OTC_STATS_KEY_ECHODELAYMEDIAN_get();
    public static final native String OTC_STATS_KEY_ECHODELAYSTDDEV_get();
    public static final native String OTC_STATS_KEY_ECHORETURNLOSS_get();
    public static final native String OTC_STATS_KEY_ECHORETURNLOSSENHANCEMENT_get();
    /**
     * FIRSRECEIVED and FIRSSENT are spelled as they stand. A method name must match its native
     * symbol exactly, so renaming a getter stops it from binding.
     */
    public static final native String OTC_STATS_KEY_FIRSRECEIVED_get();
    public static final native String OTC_STATS_KEY_FIRSSENT_get();
    public static final native String OTC_STATS_KEY_FRAMEHEIGHTRECEIVED_get();
    public static final native String OTC_STATS_KEY_FRAMEHEIGHTSENT_get();
    public static final native String OTC_STATS_KEY_FRAMERATERECEIVED_get();
    public static final native String OTC_STATS_KEY_FRAMERATEDECODED_get();
    public static final native String OTC_STATS_KEY_FRAMERATEOUTPUT_get();
    public static final native String OTC_STATS_KEY_FRAMERATEINPUT_get();
    public static final native String OTC_STATS_KEY_FRAMERATESENT_get();
    public static final native String OTC_STATS_KEY_FRAMEWIDTHRECEIVED_get();
    public static final native String OTC_STATS_KEY_FRAMEWIDTHSENT_get();
    public static final native String OTC_STATS_KEY_INITIATOR_get();
    public static final native String OTC_STATS_KEY_JITTERRECEIVED_get();
    public static final native String OTC_STATS_KEY_LOCALADDRESS_get();
    public static final native String OTC_STATS_KEY_NACKSRECEIVED_get();
    public static final native String OTC_STATS_KEY_NACKSSENT_get();
    public static final native String OTC_STATS_KEY_PACKETSRECEIVED_get();
    public static final native String OTC_STATS_KEY_PACKETSSENT_get();
    public static final native String OTC_STATS_KEY_PACKETSLOST_get();
    /**
     * READABLE here and WRITABLE below follow the same naming pattern, so the same _1 rule gives
     * their symbols.
     */
    public static final native String OTC_STATS_KEY_READABLE_get();
    public static final native String OTC_STATS_KEY_REMOTEADDRESS_get();
    public static final native String OTC_STATS_KEY_RETRANSMITBITRATE_get();
    public static final native String OTC_STATS_KEY_RTT_get();
    public static final native String OTC_STATS_KEY_TARGETENCBITRATE_get();
    public static final native String OTC_STATS_KEY_TRANSMITBITRATE_get();
    public static final native String OTC_STATS_KEY_TRANSPORTID_get();
    public static final native String OTC_STATS_KEY_TRANSPORTTYPE_get();
    public static final native String OTC_STATS_KEY_TRACKID_get();
    public static final native String OTC_STATS_KEY_SSRC_get();
    public static final native String OTC_STATS_KEY_WRITABLE_get();
    /**
     * The candidate keys that close the list are plain String getters too, and the order of
     * declaration has no effect on binding.
     */
    public static final native String OTC_STATS_KEY_CANDIDATEPAIR_get();
    public static final native String OTC_STATS_KEY_LOCALCANDIDATETYPE_get();
    public static final native String OTC_STATS_KEY_REMOTECANDIDATETYPE_get();
    public static final native String OTC_STATS_KEY_LOCALRELAYPROTOCOL_get();
    public static final native String OTC_STATS_KEY_REMOTERELAYPROTOCOL_get();
    /**
     * A getter added here needs a matching exported native function. A declaration without one
     * still compiles and fails only when it is called.
     */
    public static final native String OTC_STATS_KEY_LOCALCANDIDATEPRIORITY_get();
}
