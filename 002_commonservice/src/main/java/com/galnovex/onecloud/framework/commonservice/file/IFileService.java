package com.galnovex.onecloud.framework.commonservice.file;

/**
 * This class abstracts file service
 */
public interface IFileService {

    /**
     * Upload file to the server's file system
     *
     * @param uploadFile
     *            encapsulated uploaded file information
     * @return information of the stored file
     */
    FileInfo upload(UploadFile uploadFile) throws FileServiceException;

    /**
     * Download file as byte array
     *
     * @param fileInfo
     *            related file information
     * @return file data
     */
    byte[] download(FileInfo fileInfo) throws FileServiceException;

    /**
     * Delete file information from file system
     *
     * @param fileInfo
     *            Information of file to be deleted
     */
    void remove(FileInfo fileInfo) throws FileServiceException;

    /**
     * Append file
     *
     * @param data
     *            appended data 
     */
    void appendFile(FileInfo fileInfo, byte[] data,int offset,int length) throws FileServiceException;
}
