/*
 * Immutable pair of a display name and an image resource id, set once through the constructor and
 * read through getters.
 */
package com.cyleto.voiceflashcard.entities;

/**
 * One cell of the training method grid: its display name and its image resource.
 */
public class EntityTrainingMethod {
    private String methodName;
    private int image;

    public EntityTrainingMethod(String methodName, int image) {
        this.methodName = methodName;
        this.image = image;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getImage() {
        return image;
    }
}
