/*
 * A short-lived on-screen effect built on Hero, set up by init with one of six kinds. Kind 0 is a
 * rising button image, kind 1 is a number drawn from digit images and thrown on an arc, kind 2 is
 * an animation loaded from a path, and kinds 3 to 5 are rising outlined text with an amount. tick
 * advances the chosen motion and sets finished. paint draws by kind relative to the view origin,
 * so callers init, then tick and paint each frame until finished is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HitEffect extends Hero {
    private int effectKind;
    private String text;
    private int sequenceId = 0;
    private int animState = 0;
    private int amount;
    private int style;
    public boolean finished = false;
    private int fixedX;
    private int fixedY;
    private int frameCount = 0;
    /**
     * Kind 1 works in thousandths of a pixel: power scales the table values into velX and velY,
     * and gravity is added to velY on every tick, which is 6.5 pixels per tick per tick.
     */
    private int power = 6;
    private int velX;
    private int velY;
    private int age = 0;
    private int speed = 10;
    private int accel = -3;
    private int gravity = 6500;

    /**
     * None of the three arguments are used; the effect always takes kind 5 in Hero.
     */
    public HitEffect(Hero owner, PathFinder pathFinder, GameMap field) {
        super(-150, null, null, null);
        super.kind = 5;
    }

    public final void init(int kind, int amount, int x, int y, int style, String text) {
        this.effectKind = kind;
        if (kind == 0) {
            this.text = text;
            this.age = 0;
            this.speed = 2;
            this.accel = 1;
            this.setPosition(x, y);
        } else if (kind == 1) {
            this.amount = amount;
            this.style = style;
            this.setPosition(x, y);
            this.frameCount = 0;
            this.power = 40 + GameUtils.randomSignedBelow(3);
            this.speed = 10 + GameUtils.randomSignedBelow(2);
            // Position is kept scaled by 1000 so that fractional velocities accumulate; x 12
            // becomes 12000.
            this.fixedX = x * 1000;
            this.fixedY = y * 1000;
            // Small angles are pushed out to a magnitude of 3, so 0 to 2 become 3 and -1 or -2
            // become -3. The table index then divides the wrapped degrees by 5, which gives 0 for
            // 3 and 71 for -3.
            int angle = GameUtils.randomSignedBelow(7);
            if (angle >= 0 && angle < 3) {
                angle = 3;
            } else if (angle < 0 && angle > -3) {
                angle = -3;
            }

            this.velX = this.power * Trig.sinTable[(angle + 360) % 360 / 5];
            // Negated so that a positive table entry gives an upward start, toward negative y.
            this.velY = -(this.power * Trig.cosTable[(angle + 360) % 360 / 5]);
        } else if (kind == 2) {
            this.text = text;
            this.animation = new Animation(new StringBuffer().append("/").append(this.text).toString());
            this.setPosition(x, y);
        } else if (this.effectKind == 3 || this.effectKind == 4 || this.effectKind == 5) {
            this.amount = amount;
            this.age = 0;
            this.speed = 2;
            this.accel = 1;
            this.setPosition(x, y);
        }

        this.finished = false;
    }

    public final void seek(int sequenceId, int unused) {
        this.animation.play(sequenceId);
        this.animState = 0;
        this.sequenceId = sequenceId;
    }

    /**
     * Kinds 0 and 3 to 5 rise by age. With speed 2 and accel 1, age goes 2, 5, 9, 14, 20, 27, so
     * finished is set on the sixth tick.
     */
    public final void tick() {
        if (this.effectKind != 0 && this.effectKind != 3 && this.effectKind != 4 && this.effectKind != 5) {
            if (this.effectKind == 1) {
                this.age += this.speed;
                if (this.age <= 0) {
                    this.speed = -this.speed * 6 / 10;
                } else {
                    this.speed += this.accel;
                }

                this.velY += this.gravity;
                this.fixedX += this.velX;
                this.fixedY += this.velY;
                // Finishes only while falling, once the drawn y is lower than 50 pixels above the
                // starting y.
                if (this.velY > 0 && this.fixedY / 1000 > this.y - 50) {
                    this.finished = true;
                }
            } else if (this.effectKind == 2) {
                // Passing repeats -1 keeps the animation looping; the effect ends when
                // isSequenceEnd reports that the last frame has run its time.
                this.animation.advance(this.sequenceId, -1);
                if (this.animation.isSequenceEnd()) {
                    this.finished = true;
                }
            }

        } else {
            this.age += this.speed;
            this.speed += this.accel;
            if (this.age > 20) {
                this.finished = true;
            }

        }
    }

    /**
     * Does nothing; these effects move only through tick.
     */
    public final void move(GameMap field) {
    }

    public final void paint(Graphics g, int viewX, int viewY) {
        if (this.effectKind == 0) {
            int halfWidth = GameState.buttonImage.getWidth() >> 1;
            g.drawImage(GameState.buttonImage, this.x - halfWidth - viewX, this.y - this.age - viewY, 17);
        } else {
            if (this.effectKind == 1) {
                int drawX = this.fixedX / 1000 - viewX;
                int drawY = this.fixedY / 1000 - viewY;
                // The sign is dropped. Each digit picks a cell from a strip image of ten equal
                // cells, with the character minus 48 giving 0 to 9. For 125, the three cells are
                // centred on drawX, and digit 2 is copied from source x 2 * digitWidth.
                char[] digits = String.valueOf(Math.abs(this.amount)).toCharArray();
                int digitWidth;
                int digitHeight;
                switch (this.style) {
                    case 0:
                        digitWidth = GameState.overlayImage.getWidth() / 10;
                        digitHeight = GameState.overlayImage.getHeight();

                        for (int i = 0; i < digits.length; i++) {
                            UiDraw.drawClippedImage(g, GameState.overlayImage, drawX - digits.length * digitWidth / 2 + i * digitWidth, drawY, (digits[i] - 48) * digitWidth, 0, digitWidth, digitHeight);
                        }

                        return;
                    case 1:
                        digitWidth = GameState.bgImage.getWidth() / 10;
                        digitHeight = GameState.bgImage.getHeight();

                        for (int i = 0; i < digits.length; i++) {
                            UiDraw.drawClippedImage(g, GameState.bgImage, drawX - digits.length * digitWidth / 2 + i * digitWidth, drawY, (digits[i] - 48) * digitWidth, 0, digitWidth, digitHeight);
                        }
                        break;
                    default:
                }
            } else if (this.effectKind == 2) {
                // animState 0 draws unflipped, and seek resets it to 0.
                if (this.animState == 0) {
                    this.animation.draw(g, this.x - viewX, this.getBottom() - 20 - viewY);
                } else {
                    this.animation.drawFlipped(g, this.x - viewX, this.getBottom() - 20 - viewY);
                }
            } else {
                // Kinds 3 to 5 draw their label plus the amount, rising by age like kind 0.
                if (this.effectKind == 3) {
                    UiDraw.drawOutlinedText(g, new StringBuffer().append("\u751f\u547d+").append(this.amount).toString(), this.x - viewX, this.y - this.age - viewY, 17, 16711680, 16777215);
                    return;
                }

                if (this.effectKind == 4) {
                    UiDraw.drawOutlinedText(g, new StringBuffer().append("\u6cd5\u529b+").append(this.amount).toString(), this.x - viewX, this.y - this.age - viewY, 17, 255, 16777215);
                    return;
                }

                if (this.effectKind == 5) {
                    UiDraw.drawOutlinedText(g, new StringBuffer().append("\u9632\u5fa1-").append(this.amount).toString(), this.x - viewX, this.y - this.age - viewY, 17, 1573119, 16777215);
                }
            }

        }
    }

    public final int getBottom() {
        return this.y + this.height;
    }
}
