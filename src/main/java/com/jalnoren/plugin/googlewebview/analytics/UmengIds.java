/*
 * Umeng event ids and codes used by WebViewTracker, kept as interface constants.
 */
package com.jalnoren.plugin.googlewebview.analytics;

/**
 * 友盟统计事件ID
 */
public interface UmengIds {

    /**
     * The true/false pairs pick the event in sendUmengEvent and sendUmengStatusEvent by the
     * boolean passed; apiTwoCode and the statusN ApiTwoCode values fill str1 of the apiTag "2"
     * beans for statuses 1 to 4.
     */
    interface UmengEventCodes {
        String umengEventCodeOne="AB63999B518CF87593F85F78C1D9DCB8";
        String umengEventCodeTwo="17ADFF5D907795EE59EFBF228ADA37EB";
        String umengEventCodeThree="1b24c26e7f2040b48540bb04c82e3479";
        String apiTwoCode="EC6F133966BC6984FE5EAC307F5330AD";
        String umengEventCodeFour="4ad2a589a9f542abb1a2f8c56cb2a83b";
        String umengEventCodeFive="9c913aa08f0f4281a0782e35f9ec11d1";
        String umengFalseEvent="498C8C93DB6D8F6386102C5AE57A6F55";
        String umengTrueEvent="4D05D6A7B2F28A80A114D6AAD574EBA8";
        String statusTwoApiTwoCode="9F1603050E2333211DDEA3A9BCB26D1F";
        String statusThreeApiTwoCode="19D614C70193A92937320DA8D8B89596";
        String statusFourApiTwoCode="C554AB67056016DCB0C48C197D9C143C";
        String umengStatusFalseEvent="47AE440996F335B501129B4E9EE0D752";
        String umengStatusTrueEvent="C7092C7E5CF3B717740F7F46EBBB2DF2";
    }

    interface UmengAnalysisCodes {
        String analysisCodeOne="AA2F34B39BB289232A29236CFC7ACF00";
        String analysisCodeTwo="5714D5AC9D4AB85C855AACBD2E9DBF84";
        String analysisCodeThree="D60C80E3969E4C5A2F722A9F180444AF";
        String analysisCodeSix="D86B905799AA65F94FC9A8CB987F19E9";
        /**
         * These four values are identical to the status codes in AnalyticsIds.AnalysisCodes, so
         * changing one set without the other makes them diverge.
         */
        String statusOneApiOneCode = "56BC67CB3D8FA15840A40EA432242908";
        String statusTwoApiOneCode = "4959BD1DA2EAB2B6331D7D190212D035";
        String statusThreeApiOneCode = "4CE6B19B269990292A297199987C7BC9";
        String statusFourApiOneCode = "3B82E56AEC765BB17B2D3D3024C65C06";
    }

}
