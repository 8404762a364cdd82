package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

/**
 * Result of a background task: holds the exception when the task failed.
 */
public class TaskDto {
    private Exception error;

    public TaskDto() {
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }
}
