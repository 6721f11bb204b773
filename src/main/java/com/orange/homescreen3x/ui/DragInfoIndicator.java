package com.orange.homescreen3x.ui;

/**
 * Drag 중 공간 부족 상태를 표시하는 indicator에 대한 Interface.
 * 
 * 구현 예: DragInfoBar
 */
public interface DragInfoIndicator {
    
    /**
     * 현재 page에 더이상 공간이 남지 않았을 경우 표시하는 indicator.
     */
    void indicateCurrentPageFull();

    /**
     * 전체 page에 더이상 공간이 남지 않았을 경우 표시하는 indicator.
     */
    void indicateAllPageFull();

    /**
     * Indicator를 사라지게 하는 기능.
     */
    void dismissIndication();
}
