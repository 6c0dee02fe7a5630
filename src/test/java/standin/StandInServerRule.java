package standin;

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
}
