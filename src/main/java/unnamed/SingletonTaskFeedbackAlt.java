/*
 * Uses the same single-instance pattern as SingletonTaskFeedback but keeps its own static field,
 * so the two classes hand out separate objects.
 */
package unnamed;

import com.seldeno.homeca.common.newtask.TaskFeedback;

/**
 * 任务反馈的单例实现
 */
public final class SingletonTaskFeedbackAlt extends TaskFeedback {
    //声明类变量
    private static SingletonTaskFeedbackAlt instance;

    SingletonTaskFeedbackAlt() {}

    //返回类实例对象的引用的唯一访问点
    public static SingletonTaskFeedbackAlt getInstance() {
        if (instance == null)
            instance = new SingletonTaskFeedbackAlt();

        return instance;
    }
}
