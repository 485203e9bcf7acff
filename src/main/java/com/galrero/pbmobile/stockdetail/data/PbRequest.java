package com.galrero.pbmobile.stockdetail.data;

/**
 * A quote request that a detail screen sent: the view it is for, the request number the quote
 * service gave it, its parameters and the contract it asked about.
 */
public class PbRequest {
    public int m_id;
    public int requestId;
    public String m_cParams;
    public int m_type;
    public short marketId;
    public String contractId;

    public PbRequest(int id, int requestId, String params) {
        this.m_id = id;
        this.requestId = requestId;
        this.m_cParams = params;
    }

    public void setContract(short marketId, String contractId) {
        this.marketId = marketId;
        this.contractId = contractId;
    }
}
