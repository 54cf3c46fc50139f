package com.tortemex.news2.util.logreport;

import java.io.Serializable;
import java.util.List;

/** One log upload: the app's standard parameters and the errors of the batch. */
public class LogReportBean implements Serializable {

    private String standardParams;
    private List<LogReportErrorBean> errList;

    public void setStandardParams(String standardParams) {
        this.standardParams = standardParams;
    }

    public void setErrList(List<LogReportErrorBean> errList) {
        this.errList = errList;
    }

    /** One error: its type (see HttpReportLogUtil.ReportType), code, message, time and request. */
    public static class LogReportErrorBean implements Serializable {
        public String type;
        public String errcode;
        public String errmsg;
        public String err_time;
        public String ext_json;
        public RequestInfoBean request_info;

        /** The request that failed or was slow. */
        public static class RequestInfoBean implements Serializable {
            public String url;
            public String query_params;
            public String protocal;
            public String method;
            public String procedure;
            public String dns;
            public String http_code;
            public String nw;
        }
    }
}
