/*
 * Declares no fields or methods, so it adds nothing beyond Object.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

public class WearMessageListenerService {
}
