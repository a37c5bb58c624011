package core.model;

/**
 * The makers' servers answer {"errCode": 0, "errMsg": "...", "data": ...}.
 */
public class ApiResponse<T> {
    private int errCode;
    private String errMsg;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }
}
