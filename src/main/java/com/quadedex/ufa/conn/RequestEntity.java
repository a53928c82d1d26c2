/*
 * Holds one request's url, reqId, optional multipart body and receiver, all fixed when it is made,
 * plus a cancel flag. A non-null entity makes ConnectionHelper send a POST. The flag is volatile,
 * so a value set on one thread is seen by another.
 */
package com.quadedex.ufa.conn;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * One request started by ConnectionHelper. Once canceled, its answer is not delivered.
 */
public class RequestEntity {
    final String url;
    final int reqId;
    final MultipartEntity entity;
    final ConnectionHelper.RequestReceiver receiver;
    private volatile boolean canceled;

    RequestEntity(String url, int reqId, MultipartEntity entity, ConnectionHelper.RequestReceiver receiver) {
        this.url = url;
        this.reqId = reqId;
        this.entity = entity;
        this.receiver = receiver;
    }

    /**
     * Passing false clears an earlier cancel if delivery has not been checked yet.
     */
    public void canceled(boolean canceled) {
        this.canceled = canceled;
    }

    boolean isCanceled() {
        return canceled;
    }
}
