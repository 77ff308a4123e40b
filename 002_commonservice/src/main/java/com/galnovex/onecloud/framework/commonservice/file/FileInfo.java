/*
 * Serializable value object describing a stored file by group name, remote file name and URL.
 * IFileService returns it from upload and takes it back in download, remove and appendFile. Its
 * identity rests only on group name and remote file name, so two objects with different URLs still
 * match.
 */
package com.galnovex.onecloud.framework.commonservice.file;

import java.io.Serializable;

/**
 * Encapsulate the required file information
 */
public class FileInfo implements Serializable {
    private String groupName;
    private String remoteFileName;
    private String fileUrl;

    public FileInfo() {
    }

    public FileInfo(String groupName, String remoteFileName, String fileUrl) {
        this.groupName = groupName;
        this.remoteFileName = remoteFileName;
        this.fileUrl = fileUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRemoteFileName() {
        return remoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Compares groupName and remoteFileName only and ignores fileUrl; groupName and remoteFileName
     * must be non-null on this object, or a NullPointerException is thrown.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileInfo fileInfo = (FileInfo) o;

        if (!groupName.equals(fileInfo.groupName)) {
            return false;
        }
        return remoteFileName.equals(fileInfo.remoteFileName);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects give equal hashes. For
     * hashes g and r the result is 31 * g + r in int arithmetic, wrapping on overflow; both fields
     * must be non-null.
     */
    @Override
    public int hashCode() {
        int result = groupName.hashCode();
        result = 31 * result + remoteFileName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FileInfo{"
                + "groupName='" + groupName + '\''
                + ", remoteFileName='" + remoteFileName + '\''
                + ", fileUrl='" + fileUrl + '\''
                + '}';
    }
}
