// Stand-in for MobTech SMSSDK's EventHandler (not served here): receives the SDK's answers.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
