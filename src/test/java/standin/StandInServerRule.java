package standin;

import org.junit.function.ThrowingRunnable;
import org.junit.rules.ExternalResource;

/** 测试类规则：开替身服务（并把 kuaichuan.server 指向它），类结束时关掉 */
public class StandInServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.startAll();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** 服务停着（如断网）时跑 r，之后在同一端口重开：应用的客户端仍指向这个端口 */
    public void whileDown(ThrowingRunnable r) throws Throwable {
        int port = Integer.parseInt(server.baseUrl.substring(server.baseUrl.lastIndexOf(':') + 1));
        server.stop();
        try {
            r.run();
        } finally {
            server.start(port);
        }
    }
}
