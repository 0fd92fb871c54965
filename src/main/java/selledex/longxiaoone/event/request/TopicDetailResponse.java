/*
 * Adds to the status and message envelope a nested Topic result with a getter only, so the result
 * cannot be replaced on an existing object.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.CommentModel;

/** The reply of FeelingArticle/detail: one post with its comments. */
public class TopicDetailResponse extends ApiResponse {
    private Topic result;

    public Topic getResult() {
        return result;
    }

    /**
     * Holds only the fields the detail reads: nickName, headUrl, summary, createTime and comments,
     * all getter-only.
     */
    public static class Topic {
        private String nickName;
        private String summary;
        private String createTime;
        private String headUrl;
        /**
         * Uses CommentModel, not the CommenDetaiModel that the feed's CircleModel uses.
         */
        private List<CommentModel> commentsList;

        public String getNickName() {
            return nickName;
        }

        public String getSummary() {
            return summary;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public List<CommentModel> getCommentsList() {
            return commentsList;
        }
    }
}
