package com.galnovex.onecloud.framework.commonservice.file;

import java.io.Serializable;

/**
 * Encapsulate the uploaded file information
 */
public class UploadFile implements Serializable {
}
