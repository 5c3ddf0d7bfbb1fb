// Stand-in for the scanning library's recognizer base (com.microblink.entities.recognizers.Recognizer): holds the result of one recognizer.
package com.microblink.entities.recognizers;

public abstract class Recognizer<T extends Recognizer.Result> {

    private T result;

    protected Recognizer(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public abstract static class Result {
    }
}
