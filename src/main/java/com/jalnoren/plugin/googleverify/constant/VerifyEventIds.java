/*
 * Analytics event ids for Google verification, covering automatic and manual interface calls, the
 * automatic limit trigger, the manual click, and automatic success or failure. VerifyManager sends
 * idAutoVerifyLimit when it locks verification.
 */
package com.jalnoren.plugin.googleverify.constant;

/**
 * Google Verify Event Ids
 */
public interface VerifyEventIds {
    String idAutoVerifyApi1 = "77b4535c9d664a0d87df4e45a51046b9";/** [Google]自动校验1接口 */
    String idAutoVerifyApi2 = "e068cf8fc4294894b93d03612e5b4995";/** [Google]自动校验2接口 */
    String idAutoVerifyLimit = "8ae90acf67414c568ceb2ac2109cc2bb";/** [Google]自动校验限制触发 */
    String idManualVerifyApi1 = "9dbc11acac62421ca6a03e3f18e3b538";/** [Google]手动校验1接口 */
    String idManualVerifyApi2 = "3F391F8753CA000ABC3D4BC739985DD8";/** [Google]手动校验2接口 */
    String idManualVerifyClick = "0f3c161df8ed42f591c49b343713963d";/** [Google]手动校验点击触发 */
    String idAutoVerifySuccess = "8bbe52b7e22543ba9b0e62b0de579e7f";/** [Google]自动校验结果成功 */
    String idAutoVerifyFail = "77382891d49e47508c316ac4b2901d11";/** [Google]自动校验结果失败 */
}
