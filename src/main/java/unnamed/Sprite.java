package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class Sprite {
    private int state = 0;
    public int weight = 0;
    public int x;
    public int y;
    public int value = 0;
    public int kind;
    public int width;
    public int height;
    public int minX = 0;
    private int range = 240;
    private int tickCount = 0;
    private int speed = 5;
    public int frame = 0;
    public int direction = -1;

    public Sprite(int kind, int weight, int x, int y, int value, Image image) {
        this.weight = weight;
        this.x = x;
        this.y = y;
        this.value = value;
        this.kind = kind;
        this.width = image.getWidth();
        this.height = image.getHeight();
        if(kind == 9 || kind == 8) {
            int roll = (new Random()).nextInt(10);
            if(roll < 5) {
                this.direction = -1;
            } else {
                this.direction = 1;
            }

            if(kind == 9) {
                this.speed = 3;
            }
        }

        this.state = 0;
    }

    public final void update() {
        switch(this.state) {
        case 0:
            // kinds 8 and 9 patrol back and forth between minX and minX + range
            if(this.kind == 8 || this.kind == 9) {
                ++this.tickCount;
                if(this.tickCount % 2 == 0) {
                    ++this.frame;
                    if(this.frame > 5) {
                        this.frame = 0;
                    }

                    if(this.x > this.minX + this.range - 20) {
                        this.direction = -1;
                    }

                    if(this.x < this.minX) {
                        this.direction = 1;
                    }

                    this.x += this.direction * (this.speed + (this.kind == 9? 2 : 0));
                }
            }
        default:
        }
    }

    public final void placeAt(int anchorX, int anchorY, int areaW, int areaH, int angle) {
        this.state = 1;
        int offset;
        switch(angle) {
        case 25:
        case 30:
        case 35:
            offset = 2;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -8;
                    }
                } else {
                    offset = -7;
                }
            } else {
                offset = -4;
            }

            this.x = anchorX + areaW / 2 + offset;
            this.y = anchorY + areaH / 3;
            return;
        case 40:
        case 45:
        case 50:
            offset = -2;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -10;
                    }
                } else {
                    offset = -5;
                }
            } else {
                offset = -3;
            }

            this.x = anchorX + areaW / 2 + offset;
            this.y = anchorY + areaH / 2;
            return;
        case 55:
        case 60:
        case 65:
            offset = 3;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -10;
                    }
                } else {
                    offset = -5;
                }
            } else {
                offset = -3;
            }

            this.x = anchorX + offset;
            this.y = anchorY + areaH / 2;
            return;
        case 70:
        case 75:
        case 80:
            offset = 0;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -10;
                    }
                } else {
                    offset = -5;
                }
            } else {
                offset = -3;
            }

            this.x = anchorX + offset;
            this.y = anchorY + areaH / 2;
            return;
        case 85:
        case 90:
        case 95:
            this.x = anchorX - this.width / 2;
            this.y = anchorY + areaH / 2;
            return;
        case 100:
        case 105:
        case 110:
            offset = 0;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -10;
                    }
                } else {
                    offset = -5;
                }
            } else {
                offset = -3;
            }

            this.x = anchorX - areaW / 2 + offset;
            this.y = anchorY + areaH / 2;
            return;
        case 115:
        case 120:
        case 125:
            offset = -3;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -15;
                    }
                } else {
                    offset = -10;
                }
            } else {
                offset = -8;
            }

            this.x = anchorX - areaW / 2 + offset;
            this.y = anchorY + areaH / 2;
            return;
        case 130:
        case 135:
        case 140:
            offset = 2;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -10;
                    }
                } else {
                    offset = -10;
                }
            } else {
                offset = -8;
            }

            this.x = anchorX - areaW + offset;
            this.y = anchorY + areaH / 2;
            return;
        case 145:
        case 150:
        case 155:
            offset = 5;
            if(this.kind != 2 && this.kind != 5) {
                if(this.kind != 3 && this.kind != 6) {
                    if(this.kind == 10) {
                        offset = -7;
                    } else if(this.kind == 8 || this.kind == 9) {
                        offset = -5;
                    }
                } else {
                    offset = -7;
                }
            } else {
                offset = -3;
            }

            this.x = anchorX - areaW + offset;
            this.y = anchorY + areaH / 3;
        default:
        }
    }
}
