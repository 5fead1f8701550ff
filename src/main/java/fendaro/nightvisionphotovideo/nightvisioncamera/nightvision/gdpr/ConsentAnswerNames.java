/*
 * Turns the integer consent codes kept in preferences into readable labels for logging; unknown
 * codes give the string "null".
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.gdpr;

public class ConsentAnswerNames {

    public static String getConsentAnswerName(int consentAnswerCode) {
        // Codes outside -1 to 2 match no case and keep this default, so 5 yields "null".
        String consentAnswer = "null";
        switch (consentAnswerCode) {
            case -1:
                consentAnswer = "UNKNOWN";
                break;
            case 0:
                consentAnswer = "EXPLICITY_YES";
                break;
            case 1:
                consentAnswer = "EXPLICITY_NO";
                break;
            case 2:
                consentAnswer = "NONE_EU_USER";
                break;
        }
        return consentAnswer;
    }

}
