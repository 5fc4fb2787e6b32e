/*
 * Constant event ids and status codes that AnalysisHelper and WebViewTracker pass to the analytics
 * client.
 */
package com.jalnoren.plugin.googlewebview.analytics;

/**
 * 统计事件ID
 */
public interface AnalyticsIds {

    /**
     * trackEventId keys AnalysisHelper.trackEvent; the four status codes go into str1 of the beans
     * with status 1 to 4.
     */
    interface AnalysisCodes {
        String trackEventId="ZMT012";
        String statusOneCode = "56BC67CB3D8FA15840A40EA432242908";
        String statusTwoCode = "4959BD1DA2EAB2B6331D7D190212D035";
        String statusThreeCode = "4CE6B19B269990292A297199987C7BC9";
        String statusFourCode = "3B82E56AEC765BB17B2D3D3024C65C06";
    }

    /**
     * WebViewTracker takes the record ids for its click and value events, trackMapEventId for
     * trackMapEvent, and the apiThree codes as str1 of its apiTag "3" beans by status.
     */
    interface EventCodes {
        String recordEventId="3150A3E6-7D14-C6B7-B6BC-17D8BD82AE0B";
        String recordValueEventId="2415A004-712F-D8D5-3BB2-0C1F40F3F3E3";
        String trackMapEventId="ZMT004";
        String apiThreeStatusOneCode="1E7AC8DD-0062-7957-463B-E7EAC520977A";
        String apiThreeStatusTwoCode="780082B0-5AE8-9B92-C19F-092AF0B508C2";
        String apiThreeStatusThreeCode="20E2E4CE-B590-8CB5-D873-4615EDD01C41";
        String apiThreeStatusFourCode="20952F4C-B769-F5C8-3C0F-2D1FA37DA1E1";
        String fallbackEventId = "8229e519-34d7-45cb-beb9-a0852afcc3f1";
        String eventIdNinth = "98B3B996-7DA9-AA1B-D42C-FA2F65582021";
    }

}
