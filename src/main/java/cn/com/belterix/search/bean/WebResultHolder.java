package cn.com.belterix.search.bean;

/**
 * A search result that carries the object it was made from (an app, an app message, a notice).
 * Two holders are equal when they are of one type and have one id.
 */
public class WebResultHolder<T> extends SearchResult {

    private T content;

    public WebResultHolder(T content, ResultType type) {
        super(type);
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WebResultHolder)) {
            return false;
        }
        WebResultHolder<?> other = (WebResultHolder<?>) o;
        return getType() == other.getType() && getId() != null && getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        return getId() == null ? 0 : getId().hashCode();
    }
}
