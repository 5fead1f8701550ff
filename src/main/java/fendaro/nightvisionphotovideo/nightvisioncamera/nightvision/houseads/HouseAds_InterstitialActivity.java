/*
 * Declares an empty class in the house-ads package, with no members.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.houseads;

public class HouseAds_InterstitialActivity {
}
