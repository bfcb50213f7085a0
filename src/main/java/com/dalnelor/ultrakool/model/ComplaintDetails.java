/*
 * Holds one complaint as nineteen String values passed to the constructor. No method changes them
 * after construction. Stamps, the warranty flag and the ids are kept as text and never parsed.
 */
package com.dalnelor.ultrakool.model;

public class ComplaintDetails {

    private String complaintId, complaintCode, productName, faultType, companyId, productId, faultId,
            otherDetails, underWarranty, signature, complaintStatus, complaintStamp, technicianId,
            technicianName, technicianMobile, remarksByTechnician, remarksByCustomer, assignmentStamp,
            completedStamp;

    /**
     * Every argument is a String, so the compiler cannot catch two swapped arguments; callers must
     * pass them in field order, from complaintId through completedStamp.
     */
    public ComplaintDetails(String complaintId, String complaintCode, String productName, String faultType,
                            String companyId, String productId, String faultId, String otherDetails,
                            String underWarranty, String signature, String complaintStatus, String complaintStamp,
                            String technicianId, String technicianName, String technicianMobile,
                            String remarksByTechnician, String remarksByCustomer, String assignmentStamp,
                            String completedStamp) {
        this.complaintId = complaintId;
        this.complaintCode = complaintCode;
        this.productName = productName;
        this.faultType = faultType;
        this.companyId = companyId;
        this.productId = productId;
        this.faultId = faultId;
        this.otherDetails = otherDetails;
        this.underWarranty = underWarranty;
        this.signature = signature;
        this.complaintStatus = complaintStatus;
        this.complaintStamp = complaintStamp;
        this.technicianId = technicianId;
        this.technicianName = technicianName;
        this.technicianMobile = technicianMobile;
        this.remarksByTechnician = remarksByTechnician;
        this.remarksByCustomer = remarksByCustomer;
        this.assignmentStamp = assignmentStamp;
        this.completedStamp = completedStamp;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public String getComplaintCode() {
        return complaintCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getFaultType() {
        return faultType;
    }

    public String getOtherDetails() {
        return otherDetails;
    }

    /**
     * Returned as the stored text, with no yes/no conversion.
     */
    public String getUnderWarranty() {
        return underWarranty;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    /**
     * The raw text given to the constructor, with no date parsing or formatting.
     */
    public String getComplaintStamp() {
        return complaintStamp;
    }

    public String getTechnicianName() {
        return technicianName;
    }

    public String getTechnicianMobile() {
        return technicianMobile;
    }
}
