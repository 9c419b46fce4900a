/*
 * Hands out one shared TaskFeedback instance, created on the first getInstance call and returned
 * again on each later call.
 */
package unnamed;

import com.seldeno.homeca.common.newtask.TaskFeedback;

/**
 * 任务反馈的单例实现
 */
public final class SingletonTaskFeedback extends TaskFeedback {
    //声明类变量
    private static SingletonTaskFeedback instance;

    SingletonTaskFeedback() {}

    //返回类实例对象的引用的唯一访问点
    public static SingletonTaskFeedback getInstance() {
        if (instance == null)
            instance = new SingletonTaskFeedback();

        return instance;
    }
}
