/*
 * 替身：上报服务（APIService.report / snmiReport）。收到的每条上报按到达顺序记下。
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportEndpoints {

    /** 收到的上报参数（report：androidId, version, pkg, manufacturer, model, msg；snmiReport：…, title, content, info） */
    public static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    public static void install(StandInServer s) {
        StandInServer.Handler record = params -> {
            REPORTS.add(params);
            return "{\"code\":200,\"msg\":\"ok\"}";
        };
        s.route("/api/report", record);
        s.route("/api/snmiReport", record);
    }
}
