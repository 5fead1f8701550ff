/*
 * Holds one store entry: an int image value, a name and a link, with plain getters and setters;
 * fields default to 0 and null.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.helper;

public class StoreModel {

    int itemImg;
    String itemName, itemLink;

    public int getItemimg() {
        return itemImg;
    }

    public void setItemimg(int itemImg) {
        this.itemImg = itemImg;
    }

    public String getItemname() {
        return itemName;
    }

    public void setItemname(String itemName) {
        this.itemName = itemName;
    }

    public String getItemlink() {
        return itemLink;
    }

    public void setItemlink(String itemLink) {
        this.itemLink = itemLink;
    }

}
