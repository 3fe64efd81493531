package com.braririo.service.script;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One step of a saved script (see {@link Nodes}); Script replays a step by this id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Node {
    @JsonProperty("scriptId")
    public Integer scriptId;
}
