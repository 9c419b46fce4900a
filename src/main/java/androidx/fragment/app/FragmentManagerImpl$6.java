/*
 * FragmentFactory that ignores the given ClassLoader and builds each fragment by class name
 * through the owning FragmentManagerImpl's host and its context.
 */
package androidx.fragment.app;

final class FragmentManagerImpl$6 extends FragmentFactory {
    final FragmentManagerImpl fragmentManager;

    @Override
    public final Fragment instantiate(ClassLoader classLoader, String str) {
        return this.fragmentManager.mHost.instantiate(this.fragmentManager.mHost.mContext, str, null);
    }

    FragmentManagerImpl$6(FragmentManagerImpl fragmentManagerImpl) {
        this.fragmentManager = fragmentManagerImpl;
    }
}
