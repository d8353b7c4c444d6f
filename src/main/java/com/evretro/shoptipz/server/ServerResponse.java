package com.evretro.shoptipz.server;

import com.evretro.shoptipz.shared.response.Response;

import org.apache.http.HttpEntity;

/**
 * Universal object holding both {@link HttpEntity} and {@link Response.Result} of 
 * {@link Response}.
 *
 */
public class ServerResponse {
    
    private HttpEntity entity;
            
    private Response.Result result;
    
    public ServerResponse(HttpEntity entity, Response.Result result) {
        super();
        this.entity = entity;
        this.result = result;
    }

    /**
     * @return
     * Entity of response
     */
    public HttpEntity getEntity() {
        return entity;
    }

    /**
     * @param entity
     * Entity of response
     */
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    /**
     * @return
     * Result of response
     */
    public Response.Result getResult() {
        return result;
    }

    /**
     * @param result
     * Result of response
     */
    public void setResult(Response.Result result) {
        this.result = result;
    }
    
    
}
