/*
 * Holds one comment: headUrl, nikeName and content have getters but no setters, so code cannot
 * change them.
 */
package selledex.longxiaoone.bean;

/** A comment in a post's details. */
public class CommentModel {
    private String headUrl;
    private String nikeName;
    private String content;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getContent() {
        return content;
    }
}
