/*
 * Reports a consent code; the dialog sends 0 for agree and 1 for disagree.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.gdpr;

public interface ConsentCallback {
    void onConsentAnswered(int answer);
}
