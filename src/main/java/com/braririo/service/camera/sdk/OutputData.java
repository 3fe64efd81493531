/*
 * Plain holder for one output record: an id, processing time, data string and frame id.
 */
package com.braririo.service.camera.sdk;

public class OutputData {
    public int id;
    public long processTime;
    public String data;
    public String frameId;

}
