/*
 * Envelope whose result is a list of ProjectModel projects, each with its own work kinds; null
 * until set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.ProjectModel;

public class ProjectResponse extends ApiResponse {
    private List<ProjectModel> result;

    public List<ProjectModel> getResult() {
        return result;
    }

    public void setResult(List<ProjectModel> result) {
        this.result = result;
    }
}
