/*
 * Unchecked exception for an SDK that is not initialized or failed to initialize; both
 * constructors leave the code at CIAM_UN_INIT_CODE, and only the message varies.
 */
package cn.melvanor.idaas.ciam.core.exception;

import cn.melvanor.idaas.ciam.core.constants.ICIAMCodeAndMsg;

public class CIAMInitException extends RuntimeException
{

    private int code = ICIAMCodeAndMsg.CIAM_UN_INIT_CODE;

    public CIAMInitException()
    {
        super(ICIAMCodeAndMsg.CIAM_UN_INIT_MSG);
    }

    public CIAMInitException(String mess)
    {
        super(mess);
    }

    public  int getCode()
    {
        return code;
    }
}
