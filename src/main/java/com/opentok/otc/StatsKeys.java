/*
 * Exposes the names used to look up statistics values as string constants, each read once from a
 * matching opentokJNI getter rather than written in Java. Interface fields are implicitly public
 * static final and are initialized top to bottom when the interface is first initialized, so the
 * first access to any field runs every getter in this list. Because the values come from method
 * calls, they are not compile-time constants and are never inlined into callers. If any getter
 * throws during that pass, the interface fails to initialize and later accesses to any of its
 * fields fail as well.
 */
package com.opentok.otc;

/** Keys to get values of the stats. */
public interface StatsKeys {
    /**
     * Declared first so that its helper runs before every other getter in this interface during
     * initialization.
     */
    String activeConnection = loadActiveConnection();

    /** Queries the frame metadata size native constant first, then returns the active connection key. */
    static String loadActiveConnection() {
        // The returned size is not stored; the call only fixes that this getter is invoked ahead
        // of all the key getters that follow.
        opentokJNI.OTC_VIDEO_FRAME_METADATA_MAX_SIZE_get();
        // Its result becomes the value of activeConnection, so this method should not be called
        // again expecting a different key.
        return opentokJNI.OTC_STATS_KEY_ACTIVECONNECTION_get();
    }

    /**
     * Each key from here down is copied once by its own getter; changing a value requires changing
     * what that getter returns, not this file.
     */
    String actualEncBitrate = opentokJNI.OTC_STATS_KEY_ACTUALENCBITRATE_get();
    String audioOutputLevel = opentokJNI.OTC_STATS_KEY_AUDIOOUTPUTLEVEL_get();
    String audioInputLevel = opentokJNI.OTC_STATS_KEY_AUDIOINPUTLEVEL_get();
    String availableReceiveBandwidth = opentokJNI.OTC_STATS_KEY_AVAILABLERECEIVEBANDWIDTH_get();
    String availableSendBandwidth = opentokJNI.OTC_STATS_KEY_AVAILABLESENDBANDWIDTH_get();
    String bucketDelay = opentokJNI.OTC_STATS_KEY_BUCKETDELAY_get();
    String bytesReceived = opentokJNI.OTC_STATS_KEY_BYTESRECEIVED_get();
    String bytesSent = opentokJNI.OTC_STATS_KEY_BYTESSENT_get();
    String channelId = opentokJNI.OTC_STATS_KEY_CHANNELID_get();
    String codecName = opentokJNI.OTC_STATS_KEY_CODECNAME_get();
    String component = opentokJNI.OTC_STATS_KEY_COMPONENT_get();
    String contentName = opentokJNI.OTC_STATS_KEY_CONTENTNAME_get();
    String echoCancellationQualityMin = opentokJNI.OTC_STATS_KEY_ECHOCANCELLATIONQUALITYMIN_get();
    String echoDelayMedian = opentokJNI.OTC_STATS_KEY_ECHODELAYMEDIAN_get();
    String echoDelayStdDev = opentokJNI.OTC_STATS_KEY_ECHODELAYSTDDEV_get();
    String echoReturnLoss = opentokJNI.OTC_STATS_KEY_ECHORETURNLOSS_get();
    String echoReturnLossEnhancement = opentokJNI.OTC_STATS_KEY_ECHORETURNLOSSENHANCEMENT_get();
    String firsReceived = opentokJNI.OTC_STATS_KEY_FIRSRECEIVED_get();
    String firsSent = opentokJNI.OTC_STATS_KEY_FIRSSENT_get();
    String frameHeightReceived = opentokJNI.OTC_STATS_KEY_FRAMEHEIGHTRECEIVED_get();
    String frameHeightSent = opentokJNI.OTC_STATS_KEY_FRAMEHEIGHTSENT_get();
    String frameRateReceived = opentokJNI.OTC_STATS_KEY_FRAMERATERECEIVED_get();
    String frameRateDecoded = opentokJNI.OTC_STATS_KEY_FRAMERATEDECODED_get();
    String frameRateOutput = opentokJNI.OTC_STATS_KEY_FRAMERATEOUTPUT_get();
    String frameRateInput = opentokJNI.OTC_STATS_KEY_FRAMERATEINPUT_get();
    String frameRateSent = opentokJNI.OTC_STATS_KEY_FRAMERATESENT_get();
    String frameWidthReceived = opentokJNI.OTC_STATS_KEY_FRAMEWIDTHRECEIVED_get();
    String frameWidthSent = opentokJNI.OTC_STATS_KEY_FRAMEWIDTHSENT_get();
    String initiator = opentokJNI.OTC_STATS_KEY_INITIATOR_get();
    String jitterReceived = opentokJNI.OTC_STATS_KEY_JITTERRECEIVED_get();
    String localAddress = opentokJNI.OTC_STATS_KEY_LOCALADDRESS_get();
    String nacksReceived = opentokJNI.OTC_STATS_KEY_NACKSRECEIVED_get();
    String nacksSent = opentokJNI.OTC_STATS_KEY_NACKSSENT_get();
    String packetsReceived = opentokJNI.OTC_STATS_KEY_PACKETSRECEIVED_get();
    String packetsSent = opentokJNI.OTC_STATS_KEY_PACKETSSENT_get();
    String packetsLost = opentokJNI.OTC_STATS_KEY_PACKETSLOST_get();
    String readable = opentokJNI.OTC_STATS_KEY_READABLE_get();
    String remoteAddress = opentokJNI.OTC_STATS_KEY_REMOTEADDRESS_get();
    String retransmitBitrate = opentokJNI.OTC_STATS_KEY_RETRANSMITBITRATE_get();
    String rtt = opentokJNI.OTC_STATS_KEY_RTT_get();
    String targetEncBitrate = opentokJNI.OTC_STATS_KEY_TARGETENCBITRATE_get();
    String transmitBitrate = opentokJNI.OTC_STATS_KEY_TRANSMITBITRATE_get();
    String transportId = opentokJNI.OTC_STATS_KEY_TRANSPORTID_get();
    String transportType = opentokJNI.OTC_STATS_KEY_TRANSPORTTYPE_get();
    String trackId = opentokJNI.OTC_STATS_KEY_TRACKID_get();
    String ssrc = opentokJNI.OTC_STATS_KEY_SSRC_get();
    String writable = opentokJNI.OTC_STATS_KEY_WRITABLE_get();
    /**
     * The candidate-pair keys that follow belong to the same single initialization pass as the
     * keys above, in the order written.
     */
    String candidatePair = opentokJNI.OTC_STATS_KEY_CANDIDATEPAIR_get();
    String localCandidateType = opentokJNI.OTC_STATS_KEY_LOCALCANDIDATETYPE_get();
    String remoteCandidateType = opentokJNI.OTC_STATS_KEY_REMOTECANDIDATETYPE_get();
    String localRelayProtocol = opentokJNI.OTC_STATS_KEY_LOCALRELAYPROTOCOL_get();
    String remoteRelayProtocol = opentokJNI.OTC_STATS_KEY_REMOTERELAYPROTOCOL_get();
    /**
     * Last getter to run during initialization; any key added later should follow the same
     * one-getter-per-field pattern.
     */
    String localCandidatePriority = opentokJNI.OTC_STATS_KEY_LOCALCANDIDATEPRIORITY_get();
    
}
