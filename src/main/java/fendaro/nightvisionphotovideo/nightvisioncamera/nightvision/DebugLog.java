/*
 * Accepts debug messages and discards them, since log has an empty body.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

public class DebugLog
{
    public static void log(String s)
    {
    }

}
