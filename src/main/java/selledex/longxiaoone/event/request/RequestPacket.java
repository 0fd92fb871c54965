/*
 * Bundles a request's address, its arguments and its headers. Values are stored by key and read
 * back by key.
 */
package selledex.longxiaoone.event.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestPacket implements Serializable {
    public String url;//请求地址
    public Map<String, Object> arguments;//请求参数
    public Map<String, String> headers;//请求头部信息

    /**
     * Request method codes; no field or method in this class reads them.
     */
    public static final int GET = 1001;
    public static final int POST = 1000;
    /**
     * Starts both maps empty so the add and get methods work at once. Adding a key that is already
     * present replaces its value, and a missing key reads as null.
     */
    public  RequestPacket(){
        this.arguments = new HashMap<>();
        this.headers = new HashMap<>();
    }

    public void addArgument(String key,Object value){
        arguments.put(key,value);
    }
    public void addHeader(String key,String value){
        headers.put(key,value);
    }

    public Object getArgument(String key){
       return arguments.get(key);
    }

    public String getHeader(String key){
        return headers.get(key);
    }
}
