/*
 * Write-only form object: each of its six string fields has a setter but no getter, so code
 * outside this class can read the values only by reflection, for example during serialization. The
 * ids and the completion date are held as text, so callers must convert numbers to strings before
 * setting them.
 */
package com.sysabex.akademi.models;

import java.io.Serializable;

/**
 * The certificate form: completion date, program id, education name, e-mail, name and attendee id.
 */
public class CertificateLogFormInstance implements Serializable {

    private static final long serialVersionUID = 1L;
    private String complete;
    private String courseId;
    private String edu;
    private String email;
    private String name;
    private String programAttendeeId;

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgramAttendeeId(String programAttendeeId) {
        this.programAttendeeId = programAttendeeId;
    }
}
