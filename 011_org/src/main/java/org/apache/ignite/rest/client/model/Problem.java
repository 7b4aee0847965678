/*
 * Carries the fields of an error answer for JSON mapping: title, status, code, type, detail, node,
 * trace id and a list of invalid parameters. Gson maps the fields through SerializedName, while
 * the Jackson annotation makes a Jackson reader skip unknown keys instead of failing. Only getters
 * and void setters exist, so an instance is filled field by field.
 */
package org.apache.ignite.rest.client.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** An error answer of the node (RFC 7807 problem). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Problem {
    @SerializedName("title")
    private String title;

    /**
     * This is a boxed Integer, so a body without a status key leaves null, and it should be
     * unboxed only after a null check.
     */
    @SerializedName("status")
    private Integer status;

    @SerializedName("code")
    private String code;

    @SerializedName("type")
    private String type;

    @SerializedName("detail")
    private String detail;

    @SerializedName("node")
    private String node;

    @SerializedName("traceId")
    private String traceId;

    /**
     * Null when the JSON has no invalidParams key, because Gson does not substitute an empty list.
     */
    @SerializedName("invalidParams")
    private List<InvalidParam> invalidParams;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public List<InvalidParam> getInvalidParams() {
        return invalidParams;
    }

    public void setInvalidParams(List<InvalidParam> invalidParams) {
        this.invalidParams = invalidParams;
    }
}
