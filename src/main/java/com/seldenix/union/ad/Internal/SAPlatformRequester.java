/*
 * Sends the ad SDK's HTTP GET requests to the platform host: partner configuration for an app id,
 * strategies, and exposure log uploads. Each call builds a Gson type token for the response
 * envelope and a callback that turns the network layer's result into one handler call with either
 * data or an SAError. Platform-level failures are detected by the response code, separately from
 * transport failures.
 */
package com.seldenix.union.ad.Internal;

import com.seldenix.union.ad.common.SAError;
import com.seldenix.union.ad.common.SAJavaBiConsumer;
import com.seldenix.union.ad.common.YTNetWorkResponse;
import com.seldenix.union.ad.common.YTNetworkUtils;
import com.seldenix.union.ad.common.YTRequestCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 广告平台出口
 */
public class SAPlatformRequester {

  /**
   * Can be overridden through the seldenix.platform.host system property, which is read once when
   * the class loads.
   */
  public static final String SAPlatformHost = System.getProperty("seldenix.platform.host", "https://flow.adplatform.example");

  private static final String SAPlatformErrorDomain = "SAPlatformErrorDomain";

  /**
   * Code 2000 means success and yields null; any other code becomes an SAError carrying the code
   * and the server message.
   */
  public static SAError SAValidatePlatformResponse(YTNetWorkResponse response) {
    int code = response.getCode();
    if (code == 2000) {
      return null;
    }
    return new SAError(code, response.getMessage());
  }

  private SAPlatformRequester() {
  }

  private static final SAPlatformRequester instance = new SAPlatformRequester();

  public static SAPlatformRequester getInstance() {
    return instance;
  }

  /**
   * The handler receives either the data array with a null error, or null data with an error from
   * a non-2000 code or a transport failure.
   */
  public void requestForPartners(String appId, SAJavaBiConsumer<JsonElement, SAError> handler) {
    Map<String, Object> params = new HashMap<>();
	params.put("appId", appId);
	
    YTRequestCallback callback = new YTRequestCallback<YTNetWorkResponse<JsonArray>>() {
      @Override
      public void json(YTNetWorkResponse<JsonArray> netWorkResponse) {
        SAError error = SAValidatePlatformResponse(netWorkResponse);
        if (error != null) {
          handler.accept(null, error);
        } else {
          handler.accept(netWorkResponse.getData(), null);
        }
      }

      @Override
      public void failure(SAError error) {
        handler.accept(null, error);
      }

      @Override
      public void success(byte[] bytes) {
      }
    };

    // The anonymous TypeToken subclass keeps the generic argument so the response data is parsed
    // as a JsonArray.
    Type type = new TypeToken<YTNetWorkResponse<JsonArray>>() {
    }.getType();
    String baseUrl = SAPlatformHost + "/getad/request/adPlatformAppId";
    YTNetworkUtils.httpGet(baseUrl, params, type, callback);
  }

  /**
   * args are passed through unchanged as query parameters, and the returned data element may be
   * any JSON shape.
   */
  public void requestForStrategies(Map<String, Object> args,
                 SAJavaBiConsumer<JsonElement, SAError> handler) {
    YTRequestCallback callback = new YTRequestCallback<YTNetWorkResponse<JsonElement>>() {
      @Override
      public void json(YTNetWorkResponse<JsonElement> netWorkResponse) {
        SAError error = SAValidatePlatformResponse(netWorkResponse);
        if (error != null) {
          handler.accept(null, error);
        } else {
          handler.accept(netWorkResponse.getData(), null);
        }
      }

      @Override
      public void failure(SAError error) {
        handler.accept(null, error);
      }

      @Override
      public void success(byte[] bytes) {
      }
    };

    Type type = new TypeToken<YTNetWorkResponse<JsonElement>>() {
    }.getType();
    String baseUrl = SAPlatformHost + "/getad/request/adOriginHandle";
    YTNetworkUtils.httpGet(baseUrl, args, type, callback);
  }

  /**
   * Completion is reported from success with both arguments null. The json callback does nothing,
   * so the response body is neither inspected nor validated here.
   */
  public void pushLogData(Map<String, Object> uploadInfo,
              SAJavaBiConsumer<JsonObject, SAError> handler) {
    YTRequestCallback callback = new YTRequestCallback<YTNetWorkResponse<JsonObject>>() {
      @Override
      public void json(YTNetWorkResponse<JsonObject> netWorkResponse) {
      }

      @Override
      public void failure(SAError error) {
        handler.accept(null, error);
      }

      @Override
      public void success(byte[] bytes) {
        handler.accept(null, null);
      }
    };

    Type type = new TypeToken<YTNetWorkResponse<JsonObject>>() {
    }.getType();
    String baseUrl = SAPlatformHost + "/stat/ikanstat/exposure";
    YTNetworkUtils.httpGet(baseUrl, uploadInfo, type, callback);
  }

}
