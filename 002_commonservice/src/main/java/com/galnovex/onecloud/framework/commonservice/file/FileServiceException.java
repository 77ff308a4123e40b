package com.galnovex.onecloud.framework.commonservice.file;

/**
 * Checked, so callers of IFileService must handle a failed file operation.
 */
public class FileServiceException extends Exception {
}
