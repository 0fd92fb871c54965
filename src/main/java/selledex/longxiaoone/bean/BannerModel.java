/*
 * Holds one banner entry as four String fields, each with a getter and setter; any field left
 * unset reads back as null.
 */
package selledex.longxiaoone.bean;

/** A banner: imageType "0" opens jumpUrl when tapped. */
public class BannerModel {
    private String imageUrl;
    /**
     * Kept as text, so a type code is compared as a String such as "0", not as an int.
     */
    private String imageType;
    private String jumpUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
