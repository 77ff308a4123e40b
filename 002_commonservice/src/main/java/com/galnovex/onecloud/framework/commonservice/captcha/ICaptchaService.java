package com.galnovex.onecloud.framework.commonservice.captcha;

/**
 * Every call names a captcha by the pair of type and target. The createCaptchaAsyn overloads only
 * add an optional scene, service statement and extra message data on top of that pair.
 * validateCaptcha's remove flag decides whether a captcha that matched is dropped or kept for a
 * later check. CaptchaException is a RuntimeException, so each throws clause here is informative
 * only.
 */
public interface ICaptchaService {
    /**
     * Create captcha asyn mode
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     */
    void createCaptchaAsyn(String type, String target) throws CaptchaException;

    /**
     * Create captcha asyn mode
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     * @param scene
     *            the scene of verification code usage.
     */
    void createCaptchaAsyn(String type, String target, String scene) throws CaptchaException;

    /**
     * Create captcha asyn mode
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     * @param scene
     *            the scene of verification code usage.
     * @param content
     *            service statement
     */
    void createCaptchaAsyn(String type, String target, String scene, String content) throws CaptchaException;

    /**
     * Create captcha asyn mode
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     * @param scene
     *            the scene of verification code usage.
     * @param content
     *            service statement
     * @param extra
     *            extra data for the message
     */
    void createCaptchaAsyn(String type, String target, String scene, String content, String extra)
            throws CaptchaException;

    /**
     * Query captcha
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     * @return the captcha
     */
    String queryCaptcha(String type, String target) throws CaptchaException;

    /**
     * Validate captcha
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     * @param source
     *            raw captcha
     * @param remove
     *            remove captcha whether or not after successful validation
     */
    boolean validateCaptcha(String type, String target, String source, boolean remove) throws CaptchaException;

    /**
     * Update captcha status
     * 
     * @param type
     *            captcha type
     * @param target
     *            destination: email addr, mobile number, etc.
     * @param status
     *            captcha status
     */
    Integer updateCaptchaStatus(String type, String target, int status) throws CaptchaException;
}
